/*
 * Drives a device on service fff0. After service discovery it enables notification on fff1 with
 * its descriptor and writes the single command byte AMDA to fff2. Notified data reaches parse as
 * space-separated hex tokens. Tokens 2, 3 and 4 become xinlv, gaoya and diya in a JSON result,
 * unless diya is an error code.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KKBPInfo extends DeviceInfo {

	private static final String UUID_SERVICE_YMETECH = "0000fff0-0000-1000-8000-00805f9b34fb";
	private static final String UUID_YMETECH_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";
	private static final String UUID_YMETECH_READ = "0000fff1-0000-1000-8000-00805f9b34fb";
	private static final String UUID_YMETECH_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb";

	/**
	 * getValue turns a hex string into a one-byte array: "A" -> {0x0A}, "B" -> {0x0B}.
	 */
	public static final byte[] AMDA = KKBPInfo.getValue("A");
	public static final byte[] AMDB = KKBPInfo.getValue("B");

    private String deviceName = "YMETECH";

    private String deviceMac;

	public KKBPInfo(Context context) {
		this(context, null);
	}

	public KKBPInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
	}

	/**
	 * Parses one hex token; a non-hex token throws NumberFormatException, which parse does not
	 * catch.
	 */
	private static int getInt(String data) {
		return Integer.valueOf(data, 16);

	}

	/** 低压值为错误码时返回 true */
	public static boolean isCheckError(int temp) {
		return temp == 0xe1 || temp == 0xe2 || temp == 0xe3 || temp == 0xe4 || temp == 1|| temp == 2 || temp == 3 || temp == 5;
	}


	private static byte[] getValue(String value) {
		int intValue = Integer.parseInt(value, 16) & 0xff;
		byte[] resBytes = new byte[1];
		resBytes[0] = (byte) intValue;
		return resBytes;
	}



    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        super.enableNotificationOfCharacteristic(callback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ);
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        super.enableNotificationOfDescriptor(callback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ, UUID_YMETECH_DESCRIPTOR);
    }



	@Override
	public void onServicesDiscovered(IDeviceCallback callback) {
		enableNotificationOfCharacteristic(callback);
		enableNotificationOfDescriptor(callback);
		writeDataToCharacteristic(callback, KKBPInfo.AMDA);
	}

	@Override
	public String parse(int type, String value) {
		// A new object is made on each call, so values never carry over between frames.
		JSONObject jsonObject = new JSONObject();
		if (type == 4) {
			BleLog.e(TAG, " parse ------ data " + value);
			if (!TextUtils.isEmpty(value)) {
				String[] data = value.split(" ");
				// At least 5 tokens are needed; e.g. "t0 t1 48 78 50" gives xinlv 72, gaoya 120,
				// diya 80.
				if (data.length >= 5) {
					int highPressure = getInt(data[3]);
					int lowPressure = getInt(data[4]);
					int pulse = getInt(data[2]);
					// An error code in diya (0xE1 to 0xE4, 1, 2, 3 or 5) yields null instead of a
					// reading.
					if (!isCheckError(lowPressure)) {
						try {
							jsonObject.put("deviceType", 3);
							jsonObject.put("gaoya", highPressure);
							jsonObject.put("diya", lowPressure);
							jsonObject.put("xinlv", pulse);
							return jsonObject.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return null;
	}

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        super.readDataFromCharacteristic(callback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ);
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        super.readDataFromDescriptor(callback, UUID_SERVICE_YMETECH, UUID_YMETECH_READ, UUID_YMETECH_DESCRIPTOR);
    }

    /**
     * Writes go to fff2, while reads and notifications use fff1.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToCharacteristic(callback, UUID_SERVICE_YMETECH, UUID_YMETECH_WRITE, bytes);
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {
        super.writeDataToDescriptor(callback, UUID_SERVICE_YMETECH, UUID_YMETECH_WRITE, UUID_YMETECH_DESCRIPTOR, bytes);
    }



}
