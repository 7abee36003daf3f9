/*
 * Adapts a second blood pressure device to DeviceInfo, using an indication on the measurement
 * characteristic rather than a notification. Service discovery only enables that indication. Reads
 * go to a separate characteristic, and the descriptor read and write do nothing. parse turns a
 * frame of event type 6 into JSON with deviceType 3, gaoya, diya and xinlv, and returns null for
 * any other event.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MuMuLSBPInfo extends DeviceInfo {

	private static final String MI_SERVICE_ID =
			"00001810-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_ID = "00002a35-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_READ_ID = "00002a49-0000-1000-8000-00805f9b34fb";

	private String deviceName = "LS BPM";
	private String deviceMac = "";

	public MuMuLSBPInfo(Context context) {
		this(context, null);
	}

	public MuMuLSBPInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	/**
	 * This method keeps the notification name, but it asks the base class for an indication on the
	 * measurement characteristic.
	 */
	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
		super.enableIndicateOfCharacteristic(callback,
				MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback callback) {
		super.enableNotificationOfDescriptor(callback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, MI_SERVICE_READ_ID);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback callback) {
		enableNotificationOfCharacteristic(callback);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback callback) {
		super.readDataFromCharacteristic(callback, MI_SERVICE_ID,
				MI_SERVICE_READ_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback callback) {}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
		super.writeDataToCharacteristic(callback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID, data);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {}

	@Override
	public String parse(int eventType, String data) {
		BleLog.e(TAG, " parse ------ data   " + data);
		JSONObject obj = new JSONObject();
		if (eventType == 6) {
			// The frame needs at least 15 tokens, since the last value is read from index 14. Each
			// value is a single byte.
			String[] ts = data.split(" ");
			// values are unsigned bytes
			int Sys = getbyte(ts[1]) & 0xFF;
			int Dia = getbyte(ts[3]) & 0xFF;
			int Pul = getbyte(ts[14]) & 0xFF;
			try {
				obj.put("deviceType", 3);
				obj.put("gaoya", Sys);
				obj.put("diya", Dia);
				obj.put("xinlv", Pul);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return obj.toString();
		}
		return null;
	}

	/**
	 * The cast keeps only the low eight bits and makes them signed, so "8C" becomes -116. The &
	 * 0xFF at the call sites turns it back into 140.
	 */
	private static byte getbyte(String str) {
		return (byte) Integer.parseInt(str, 16);
	}

}
