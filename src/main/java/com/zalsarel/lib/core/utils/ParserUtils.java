/*
 * Turns GATT descriptor and characteristic values into printable hex text for logging; the object
 * overloads read the value and hand it to the byte-array form, which does the formatting.
 */
package com.zalsarel.lib.core.utils;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Printable forms of GATT values for the connection log.
 */
public class ParserUtils {

	public static String parse(BluetoothGattDescriptor descriptor) {
		return descriptor == null ? "null" : parse(descriptor.getValue());
	}

	public static String parse(BluetoothGattCharacteristic characteristic) {
		return characteristic == null ? "null" : parse(characteristic.getValue());
	}

	// e.g. "(0x) 02-00"
	public static String parse(byte[] data) {
		// Null or empty data gives an empty string, whereas a null descriptor or characteristic
		// gives "null".
		if (data == null || data.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder("(0x) ");
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append('-');
			}
			sb.append(String.format("%02X", data[i]));
		}
		return sb.toString();
	}
}
