package com.sellarel.mcloud.background.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Classic Bluetooth helpers used by the serial (SPP) devices.
 */
public class BluetoothUtils {

	/** Serial port profile service UUID. */
	public static final UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static boolean isValidAddress(String address) {
		return address != null && BluetoothAdapter.checkBluetoothAddress(address);
	}

	/** Sets the legacy PIN through the hidden setPin(byte[]) of the device class. */
	public static boolean setPin(Class<?> clazz, BluetoothDevice device, String pin) throws Exception {
		Method setPin = clazz.getMethod("setPin", byte[].class);
		Object ret = setPin.invoke(device, (Object) pin.getBytes());
		return ret instanceof Boolean && (Boolean) ret;
	}

	public static boolean createBond(BluetoothDevice device) throws Exception {
		return device.createBond();
	}
}
