/*
 * Adapts a weight scale to the shared DeviceInfo base by routing every GATT call to one fixed
 * service, characteristic and descriptor. Once services are discovered, notification is enabled on
 * the characteristic first and then on the descriptor. parse turns a space-separated hex frame of
 * event type 4 into JSON with weight, BMI, a stability flag and a fixed kg unit.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MiScaleInfo extends DeviceInfo {

	private static final String MI_SERVICE_ID =
			"0000181d-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_ID =
			"00002a9d-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_DES_ID =
			"00002902-0000-1000-8000-00805f9b34fb";


	private String deviceName = "MI_SCALE";
	private String deviceMac = "";

	public MiScaleInfo(Context context) {
		this(context, null);
	}

	public MiScaleInfo(Context context, MMBluetooth bluetooth) {
		super(context, bluetooth);
		// Field initializers run after super returns, so deviceName and deviceMac already hold
		// their values here.
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);

	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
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
		enableNotificationOfCharacteristic(callback);
		enableNotificationOfDescriptor(callback);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback callback) {
		super.readDataFromCharacteristic(callback, MI_SERVICE_ID,
				MI_SERVICE_CHAR_ID);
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
		BleLog.e(TAG, " 小米体重秤 数据解析 " + data);

		// Any event type other than 4 returns the empty object "{}". A JSONException part way
		// through returns only the keys already put.
		JSONObject obj = new JSONObject();
		if (eventType == 4) {
			// The frame needs at least three hex tokens: the first is a status flag, and the
			// second and third form the raw weight.
			String HXweight = data.split(" ")[0];
			String weight = displayData(data);
			float fWeight = new BigDecimal(Float.parseFloat(weight)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			// first byte of the frame tells whether the reading is stable
			String op = "0";
			// Flags 22 and 32 mark a stable reading. Flag 23 is also stable, but its weight is
			// scaled by 0.45, so 50.0 becomes 22.5. Any other flag gives operationType 0.
			if ("22".equals(HXweight) || "32".equals(HXweight)) {
				op = "1";
			} else if ("23".equals(HXweight)) {
				op = "1";
				fWeight = new BigDecimal((float) (fWeight * 0.45)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			} else {
				op = "0";
			}

			BleLog.e(TAG, " 小米体重秤 数据解析 体重 " + fWeight);

			try {
				obj.put("bodyFat", 0);
				obj.put("deviceType", 7);
				obj.put("operationType", op);
				obj.put("weight", "" + fWeight);
				// Height divided by 100 is taken as metres, so a height of 170 and a weight of
				// 50.0 give a BMI of 50 / 2.89 ≈ 17.3. A height of 0 gives the string "Infinity".
				double m = ((float) personBean.getHeight()) / 100.0;// height in metres
				float n = (float) (fWeight / (m * m));

				obj.put("bmi", "" + n);
				obj.put("unit", "kg");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj.toString();
	}


	/**
	 * Puts the third token before the second to form one hex number, then scales it by 0.005. It
	 * formats the result with one decimal and US symbols so the dot parses back with
	 * Float.parseFloat. Tokens "10" and "27" give 0x2710 = 10000, which becomes "50.0". Null data
	 * gives "0.0".
	 */
	private String displayData(String data) {
		if (data != null) {
			String[] ts = data.split(" ");
			DecimalFormat df = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
			long weight = Long.parseLong((ts[2] + ts[1]), 16);
			float df2 = 0.005F;
			data = df.format(df2 * weight);
		} else {
			data = "0.0";
		}

		return data;
	}
}
