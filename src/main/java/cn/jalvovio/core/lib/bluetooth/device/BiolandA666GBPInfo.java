/*
 * Talks to one BLE device through a single fixed GATT service. Once services are discovered, it
 * turns on notifications and writes a fixed hex command built by StringToByteArray. Incoming
 * frames come back as hex text through parse, which turns frames whose third byte is 0x03 into
 * JSON. The read and write overrides all bind the same service and the 0x1001 characteristic, so
 * callers pass only the callback and the data.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BiolandA666GBPInfo extends DeviceInfo {

	/**
	 * These are the 128-bit forms of the 16-bit ids 0x1000, 0x1001 and 0x1002 on the Bluetooth
	 * base UUID.
	 */
	private static final String MI_SERVICE_ID = "00001000-0000-1000-8000-00805f9b34fb" ;

	private static final String MI_SERVICE_CHAR_ID = "00001001-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_DES_ID = "00001002-0000-1000-8000-00805f9b34fb" ;

	private String deviceName = "Bioland-BPM";
	private String deviceMac = "";


	public BiolandA666GBPInfo(Context context) {
		this(context, null);
	}

	/**
	 * Each hex token, separated by single spaces, becomes one byte, and values above 0x7F wrap
	 * negative, so E9 (233) is stored as -23. A doubled space gives an empty token, which makes
	 * parseInt throw.
	 */
	public byte[] StringToByteArray(String comd){
		String[] bytesstr = comd.split(" ");
		byte[] bytes=new byte[bytesstr.length];
		for (int i=0;i<bytes.length;i++){
			bytes[i] = (byte) Integer.parseInt(bytesstr[i],16);
			BleLog.e(TAG ,  "StringToByteArray　"  + i + "  " +bytes[i] ) ;
		}

		return bytes ;
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	public BiolandA666GBPInfo(Context context, MMBluetooth mMBluetooth) {
		super(context, mMBluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// Both notification setups run before the write, so they are in place by the time the
		// command is sent.
		enableNotificationOfCharacteristic(mIDeviceCallback);
		enableNotificationOfDescriptor(mIDeviceCallback);
		byte[] b =StringToByteArray("5A 0A 01 10 05 02 0F 21 3B E9");
		writeDataToCharacteristic(mIDeviceCallback ,b);

	}

	@Override
	public String parse(int codeType, String msg) {
		int[] input;
		JSONObject object = new JSONObject();

		// Only code type 4 is decoded. Any other type, or a frame whose byte 2 is not 0x03, yields
		// the empty object {}. The frame needs at least 13 tokens, since bytes 9 to 12 are read.
		if (codeType == 4) {
			String[] ipData = msg.split(" ");
			input = new int[ipData.length];
			for (int i = 0; i < ipData.length; i++) {
				input[i] = Integer.parseInt(ipData[i], 16);
			}

			BleLog.e(TAG, "parse------data=" + msg);
			if ((input[2]) == 0x03) {
				try {
					object.put("deviceType", 0x03);
					// gaoya is the sum of bytes 9 and 10, so 00 and 78 give 120. A JSONException
					// falls through and returns whatever keys were already put.
					object.put("gaoya", input[9]+input[10]);
					object.put("diya", input[11]);
					object.put("xinlv", input[12]);
					return object.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		return object.toString();

	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		super.readDataFromDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
		super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);

	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
		super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);

	}

}
