/*
 * Adapts a blood pressure device to DeviceInfo: writes go to one characteristic, and reads come
 * from a second characteristic on the same service. Once services are discovered, it sends two
 * query commands, reads the second characteristic and then sends START_TEST, in that order. parse
 * turns a frame of event type 4 into a plain "Sys,Dia,Pul" string rather than JSON, and returns
 * null for any other event.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONObject;

public class MuMuBPInfo extends DeviceInfo {


	private static final String MI_SERVICE_ID =
			"00001810-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_ID =
			"00002a50-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_ID2 =
			"00002a51-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_DES_ID = "";

	private String deviceName = "MUMU-BLE";
	private String deviceMac = "";

	public MuMuBPInfo(Context context) {
		this(context, null);
	}

	public MuMuBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);

	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
		super.enableNotificationOfCharacteristic(callback,
				MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback callback) {
		// These calls are issued in this order, so START_TEST is always the last command sent.
		writeDataToCharacteristic(callback, READ_SYSTEM);
		writeDataToCharacteristic(callback, READ_DIANCHI);
		readDataFromCharacteristic(callback);
		writeDataToCharacteristic(callback, START_TEST);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback callback) {
		super.readDataFromCharacteristic(callback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID2);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback callback) {
		super.readDataFromDescriptor(callback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
		super.writeDataToCharacteristic(callback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, data);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
		super.writeDataToDescriptor(callback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID,
				MI_SERVICE_CHAR_DES_ID, data);
	}

	@Override
	public String parse(int eventType, String data) {
		JSONObject obj = new JSONObject();
		if (eventType == 4) {
			BleLog.e(TAG, " parse ------ data " + data);
			// The frame needs at least 16 tokens, since the last pair read is at index 15. A token
			// that is not hex makes getInt throw NumberFormatException.
			String[] ts = data.split(" ");
			// Each value is two unsigned byte tokens, high byte first. For example, "00" and "78"
			// give 120, and "00" and "8C" give 140.
			int Sys = (getInt(ts[1]) << 8) | getInt(ts[2]);
			int Dia = (getInt(ts[3]) << 8) | getInt(ts[4]);
			int Map = ((getInt(ts[5]) << 8) | getInt(ts[6]));
			int Pul = (getInt(ts[14]) << 8) | getInt(ts[15]);
			// With Sys 120, Dia 80 and Pul tokens "00" and "48", the result is "120,80,72".
			return Sys + "," + Dia + "," + Pul;
		}
		return null;
	}


	/**
	 * Parses one hex token as an unsigned value, so "FF" gives 255 rather than -1.
	 */
	private static int getInt(String str) {
		return Integer.parseInt(str, 16);
	}


	/**
	 * Each command frame starts and ends with 0xFA, and onServicesDiscovered writes them to the
	 * first characteristic.
	 */
	public static final byte[] READ_SYSTEM = {(byte) 0xFA, 0x01, 0x05, (byte) 0xFA,};
	public static final byte[] READ_DIANCHI = {(byte) 0xFA, 0x02, 0x04, (byte) 0xFA,};
	public static final byte[] START_TEST = {(byte) 0xFA, 0x20, 0x0, 0x1a, (byte) 0xFA,};
}
