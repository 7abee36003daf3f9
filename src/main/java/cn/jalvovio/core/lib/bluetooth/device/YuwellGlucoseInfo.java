/*
 * Describes a glucose meter to the shared DeviceInfo base. On the first service discovery it
 * stores the callback and enables notification on the measurement characteristic and its
 * descriptor. Frames of type 4 with exactly 13 hex tokens are decoded by parse from a 4-bit
 * exponent and a 12-bit mantissa, then scaled by 1000. Results inside 1.1–33.3 are returned as
 * deviceType 4 with glucoseValue; anything else becomes deviceType -1.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鱼跃血糖仪接口类 1.数据解析: {@link #parse(int, String)} 2.数据读取
 * {@link #readDataFromCharacteristic(IDeviceCallback)} 3.数据写入
 * {@link #writeDataToCharacteristic(IDeviceCallback, byte[])} 4.通知开启
 * {@link #enableNotificationOfCharacteristic(IDeviceCallback)}
 */

public class YuwellGlucoseInfo extends DeviceInfo {
	private static final String MI_SERVICE_ID = "00001808-0000-1000-8000-00805f9b34fb";// UUID_SERV
	private static final String MI_SERVICE_CHAR_ID = "00002A18-0000-1000-8000-00805f9b34fb"; // UUID_CHAR_RX
	private static final String MI_SERVICE_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
	private String deviceName = "Yuwell Glucose";

	/**
	 * The constructor passes this to setDeviceMac, so the superclass receives an empty string
	 * rather than null.
	 */
	private String deviceMac = "";

	public YuwellGlucoseInfo(Context context) {
		this(context, null);
	}

	/**
	 * Reads token 2 as the high byte and token 1 as the low byte, then scales the 16-bit value by
	 * 0.005. Null input returns "0.0", and a frame with fewer than three tokens throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String displayData(String data) {
		String btoothData = "";
		if (data != null) {

			String[] hex_str = data.split(" ");
			String a = hex_str[2] + hex_str[1];

			float f = 0.005f;
			// Example: "00 E8 03" joins to "03E8" = 1000, and 1000 × 0.005 gives "5.0". With the
			// "###.0" pattern, values below 1 print without a leading zero, such as ".5". The
			// decimal separator follows the default locale.
			String aString = (new DecimalFormat("###.0")).format((float) (Long.parseLong(a, 16)) * f);
			btoothData = aString + "";
		} else {
			btoothData = "0.0";
		}
		return btoothData;
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.enableNotificationOfCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_ID,
				MI_SERVICE_CHAR_DES_ID);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// Only the first call does the setup. Later discoveries skip re-enabling, and the first
		// callback stays stored.
		if (this.mIDeviceCallback == null) {
			this.mIDeviceCallback = mIDeviceCallback;
			enableNotificationOfCharacteristic(mIDeviceCallback);
			enableNotificationOfDescriptor(mIDeviceCallback);
		}

	}

	@Override
	public String parse(int type, String data) {
		BleLog.e(TAG, "UUID_TYPE==" + type + " " + "鱼跃血糖仪 数据解析 " + data);
		double glucose = 0;
		JSONObject object = new JSONObject();
		switch (type) {
			case 4:
				String[] values = data.split(" ");
				// Any other token count leaves glucose at 0, which the range check below reports
				// as deviceType -1.
				if (values != null && values.length == 13) {
					String unitStrArray = values[11];
					String valueStr = values[10];
					// The high nibble of token 11 is read as a negative exponent: nibble 12 gives
					// -4, and nibble 0 gives -16.
					int per = Integer.parseInt(unitStrArray.substring(0, 1), 16);
					int per2 = -(16 - per);
					BleLog.e("test", "test per==" + per2);
					// The low nibble of token 11 is prefixed to token 10 to form a 12-bit
					// mantissa.
					String temp = unitStrArray.substring(1, 2) + valueStr;
					int valueInt = Integer.parseInt(temp, 16);
					BleLog.e("test", "test baseValue==" + valueInt);
					// Example: token 10 "37" and token 11 "C0" give exponent -4 and mantissa 0x037
					// = 55. That yields 55 × 10⁻⁴ = 0.0055, which times 1000 is about 5.5.
					double po = valueInt * Math.pow(10, per2);
					glucose = (po * 1000);
					BleLog.e("test", "test value==" + glucose);
				}
				BleLog.e(TAG, " 鱼跃血糖仪 血糖值 " + glucose);
				try{
					// The bounds are inclusive: exactly 1.1 or 33.3 is accepted as deviceType 4.
					if(glucose<1.1||glucose>33.3) {
						object.put("deviceType", -1);
					}else {
						object.put("deviceType", 4);
						object.put("glucoseValue", glucose);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
		}
		// Types other than 4 return "{}".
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

	public YuwellGlucoseInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		// Uses a literal equal to the deviceName field rather than reading the field.
		setDeviceName("Yuwell Glucose");
		setDeviceMac(deviceMac);
	}

}
