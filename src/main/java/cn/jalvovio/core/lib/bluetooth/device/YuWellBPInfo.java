/*
 * Describes a blood-pressure device whose readings arrive by indication rather than notification.
 * On service discovery it only enables indications on the measurement characteristic. Incoming
 * frames of type 6 are split into hex tokens, and pairs of tokens are combined through
 * KangkangBPWInfo.sfloat into three integers. These are returned as a deviceType-3 JSON string.
 * The read and write overrides all target the same service and characteristic UUIDs.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鱼跃血压计接口类 1.数据解析: {@link #parse(int, String)} 2.数据读取
 * {@link #readDataFromCharacteristic(IDeviceCallback)} 3.数据写入
 * {@link #writeDataToCharacteristic(IDeviceCallback, byte[])} 4.通知开启
 * {@link #enableNotificationOfCharacteristic(IDeviceCallback)}
 */
public class YuWellBPInfo extends DeviceInfo {
	private static final String MI_SERVICE_ID = "00001810-0000-1000-8000-00805f9b34fb";// UUID_SERV
	private static final String MI_SERVICE_CHAR_ID = "00002a35-0000-1000-8000-00805f9b34fb"; // UUID_CHAR_RX
	private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
	/**
	 * 开启Indication特征值的descriptor的通知
	 * 如果需要开启lndication属性的通知，需要向descriptor中写0x0200
	 */
	public final static byte[] ENABLE_INDICATION_VALUE = new byte[]{0x02, 0x00};
	private String deviceName = "Yuwell";

	public YuWellBPInfo(Context context) {
		this(context, null);
	}

	/**
	 * Parses a hex token into an int, with the Integer result unboxed. A token that is not hex
	 * throws NumberFormatException.
	 */
	private static int getInt(String str) {
		return Integer.valueOf(str, 16);
	}

	/**
	 * Parses a hex token and truncates it to a signed byte, so "FF" becomes -1.
	 */
	private static byte getbyte(String str) {
		return (byte) Integer.parseInt(str, 16);
	}

	/**
	 * 开启监听测量值
	 */
	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
		// Routes through the superclass's indicate path instead of its notification path, even
		// though this override carries the notification name.
		super.enableIndicateOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID,
				MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// Only the characteristic call is made here; the descriptor override is not invoked on
		// this path.
		enableNotificationOfCharacteristic(mIDeviceCallback);
	}

	/**
	 * 数据解析
	 */
	@Override
	public String parse(int type, String data) {
		JSONObject object = new JSONObject();
		switch (type) {
			case 6:

				BleLog.e(TAG, " parse ------ data " + data);
				/**
				 * 收缩值 数据+ 舒张值 数据 ; 脉搏数据
				 */

				String[] ddd = data.split(" ");
				// Each value is a 16-bit SFLOAT built from its low and high byte. For example,
				// "78" and "00" give 120.
				int systolic = (int) KangkangBPWInfo.sfloat(getInt(ddd[1]), getInt(ddd[2]));// 收缩值
				// The int cast drops any fractional part of the sfloat result.
				int diastolic = (int) KangkangBPWInfo.sfloat(getInt(ddd[3]), getInt(ddd[4]));// 舒张值
				// The parsed values are discarded, but these calls still throw
				// NumberFormatException if token 5 or 6 is not hex.
				getInt(ddd[5]);
				getInt(ddd[6]);

				// Tokens 14 and 15 are read the same way and stored as "xinlv".
				int mmHg = (int) KangkangBPWInfo.sfloat(getInt(ddd[14]), getInt(ddd[15]));
				// A type-6 frame is always reported as deviceType 3, with no range check on the
				// values. A frame with fewer than 16 tokens throws ArrayIndexOutOfBoundsException
				// before this point.
				try {
					object.put("deviceType", 3);
					object.put("gaoya", systolic);
					object.put("diya", diastolic);
					object.put("xinlv", mmHg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
		}
		// Types other than 6 return "{}".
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
		// Writes go to the same characteristic the measurements are read from.
		super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, data);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
		super.writeDataToDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID, MI_SERVICE_CHAR_DES_ID, data);
	}

	public YuWellBPInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		BleLog.e(TAG, "deviceName =" + deviceName);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}
}
