/*
 * Reads a scale that is polled rather than notified. After service discovery, an init frame is
 * written to the 0xBCA2 characteristic, and mUIhandler then reads 0xBCA1 every 1500 ms while
 * connected. parse takes each frame as hex text: a type 0x02 frame yields weight and BMI, and a
 * type 0x03 frame yields body-composition values. Each frame type is answered with its own reply
 * frame. jsonObject is kept across calls, so the body-composition result still carries earlier
 * weight and BMI, and decoding a 0x03 frame calls closeBluetoothGatt, which also cancels pending
 * polls.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyMiniScaleInfo extends DeviceInfo {

	private static final String MI_SERVICE_ID = "0000bca0-0000-1000-8000-00805f9b34fb";

	private static final String MI_SERVICE_CHAR_READ_ID = "0000bca1-0000-1000-8000-00805f9b34fb";
	private static final String MI_SERVICE_CHAR_CONFIG_ID = "0000bca2-0000-1000-8000-00805f9b34fb";
	/**
	 * This is the delay in milliseconds before the first read and between later reads.
	 */
	private static final int READ_TIME = 1500;

	private String deviceName = "BodyMini";
	private String deviceMac = "00:A0:50:18:15:2C";


	public BodyMiniScaleInfo(Context context) {
		this(context, null);
	}

	/**
	 * Left empty because frames are fetched by the periodic reads in mUIhandler.
	 */
	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
		
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		
	}

	public BodyMiniScaleInfo(Context context, MMBluetooth mMBluetooth) {
		super(context, mMBluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	@Override
	public void closeBluetoothGatt() {
		super.closeBluetoothGatt();
		// Removing pending what=0 messages ends the read loop, and parseBodyFat relies on this to
		// stop polling.
		mUIhandler.removeMessages(0);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// The callback is stored so that parse can send reply frames through it.
		this.mIDeviceCallback = mIDeviceCallback;
		writeDataToCharacteristic(mIDeviceCallback, packageInfoDownData());
		Message msg = new Message();
		msg.obj = mIDeviceCallback;
		msg.what = 0;
		mUIhandler.sendMessageDelayed(msg, READ_TIME);
	}

	/**
	 * Shared across parse calls and never reset here, so keys from a weight frame persist into
	 * later results.
	 */
	private JSONObject jsonObject;

	@Override
	public String parse(int codeType, String msg) {
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		try {
			// bodyFat is set on every call, and an empty message returns the object as it stands.
			jsonObject.put("bodyFat", 1);
			if (TextUtils.isEmpty(msg)) {
				return jsonObject.toString();
			}
			if (msg.contains("D4 C6 C8 D4")) {
				// This cuts at the last D4 C6 C8 D4 trailer, dropping the trailer and anything
				// after it.
				msg = msg.substring(0, msg.lastIndexOf("D4 C6 C8 D4"));
			}
			BleLog.e(TAG, "同方mini体重秤，数据解析:" + msg);
			String[] data = msg.split(" ");
			if (data != null && data.length > 0) {
				// Byte 2 picks the frame type. Fewer than three tokens, any other exception, or a
				// type other than 0x02 or 0x03 makes parse return null.
				int index = Integer.parseInt(data[2], 16);
				if (index == 0x02) {
					float weight = parseWeight(data);
					jsonObject.put("deviceType", 7);
					jsonObject.put("unit", "kg");
					jsonObject.put("operationType", "1");
					jsonObject.put("weight", "" + weight);
					// getHeight() is divided by 100 and squared, so a weight of 70.0 with a height
					// of 175 gives 70 / 3.0625 ≈ 22.857.
					jsonObject.put("bmi", "" + (float) (weight / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))));
					writeDataToCharacteristic(mIDeviceCallback, replyWeightData());
					return jsonObject.toString();
				} else if (index == 0x03) {
					// The reply goes out before decoding, so a frame too short to decode is still
					// answered. In that case parse returns null and closeBluetoothGatt is not
					// reached.
					writeDataToCharacteristic(mIDeviceCallback, replyFatData());
					parseBodyFat(data, jsonObject);
					jsonObject.put("operationType", "2");
					BleLog.e(TAG, "同方称体脂数据 " + jsonObject.toString());
					return jsonObject.toString();
				}
			} else {
				return jsonObject.toString();
			}
		} catch (Exception e) {
		}
		return null;

	}

	private final Handler mUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once isConnected() is false, the message is dropped without being re-posted, which
			// ends the loop.
			if (!isConnected()) {
				return;
			}
			IDeviceCallback iDeviceCallback = (IDeviceCallback) msg.obj;
			switch (msg.what) {
				case 0:
					// poll the scale again after each read
					readDataFromCharacteristic(iDeviceCallback);

					Message msg1 = new Message();
					msg1.obj = iDeviceCallback;
					msg1.what = 0;
					mUIhandler.sendMessageDelayed(msg1, READ_TIME);
					break;
			}
		}
	};

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		super.readDataFromCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_READ_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
		super.writeDataToCharacteristic(mIDeviceCallback, MI_SERVICE_ID, MI_SERVICE_CHAR_CONFIG_ID, data);

	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {

	}

	/**
	 * Bytes 5, 6 and 7 count as 100, 1 and 0.1 after byte 7 is integer-divided by 10. For example,
	 * 00 46 32 gives 70 + 0.5 = 70.5, and 0x37 also gives 0.5. Multiplying by 10, applying ceil
	 * and dividing by 10 rounds up to one decimal.
	 */
	private float parseWeight(String[] data) {
		float weight = 0;
		if (data != null && data.length >= 7) {
			int data4 = 100;
			int data5 = Integer.parseInt(data[5], 16);
			int data6 = Integer.parseInt(data[6], 16);
			int data7 = Integer.parseInt(data[7], 16);
			weight = (float) ((data4 * data5 + data6 + data7 / 10 / 10.0F) * 10.0F);
			weight = (float) Math.ceil(weight) / 10.0F;
		}
		return weight;
	}

	private void parseBodyFat(String[] data, JSONObject jsonO) throws JSONException {
		decodeUpdata(data, jsonO);
		closeBluetoothGatt();
	}

	private byte[] packageInfoDownData() {
		// All eleven bytes are set here, and the frame ends with the D4 C6 C8 D4 trailer that
		// parse strips from incoming frames.
		byte[] sendDataInfo = new byte[11];
		sendDataInfo[0] = Integer.valueOf(0xBC).byteValue();
		sendDataInfo[1] = Integer.valueOf(0x01).byteValue();
		sendDataInfo[2] = Integer.valueOf(0x81).byteValue();
		sendDataInfo[3] = Integer.valueOf(0x03).byteValue();
		sendDataInfo[4] = Integer.valueOf(0x31).byteValue();
		sendDataInfo[5] = Integer.valueOf(0x19).byteValue();
		sendDataInfo[6] = Integer.valueOf(0xAA).byteValue();
		sendDataInfo[7] = Integer.valueOf(0xD4).byteValue();
		sendDataInfo[8] = Integer.valueOf(0xC6).byteValue();
		sendDataInfo[9] = Integer.valueOf(0xC8).byteValue();
		sendDataInfo[10] = Integer.valueOf(0xD4).byteValue();
		return sendDataInfo;

	}

	private byte[] replyWeightData() {
		// Only eight of the eleven bytes are set, so the written frame has three zero bytes after
		// the trailer; replyFatData below works the same way.
		byte[] sendDataInfo = new byte[11];
		sendDataInfo[0] = Integer.valueOf(0xBC).byteValue();
		sendDataInfo[1] = Integer.valueOf(0x01).byteValue();
		sendDataInfo[2] = Integer.valueOf(0x82).byteValue();
		sendDataInfo[3] = Integer.valueOf(0x00).byteValue();
		sendDataInfo[4] = Integer.valueOf(0xD4).byteValue();
		sendDataInfo[5] = Integer.valueOf(0xC6).byteValue();
		sendDataInfo[6] = Integer.valueOf(0xC8).byteValue();
		sendDataInfo[7] = Integer.valueOf(0xD4).byteValue();
		return sendDataInfo;

	}

	private byte[] replyFatData() {
		byte[] sendDataInfo = new byte[11];
		sendDataInfo[0] = Integer.valueOf(0xBC).byteValue();
		sendDataInfo[1] = Integer.valueOf(0x01).byteValue();
		sendDataInfo[2] = Integer.valueOf(0x83).byteValue();
		sendDataInfo[3] = Integer.valueOf(0x00).byteValue();
		sendDataInfo[4] = Integer.valueOf(0xD4).byteValue();
		sendDataInfo[5] = Integer.valueOf(0xC6).byteValue();
		sendDataInfo[6] = Integer.valueOf(0xC8).byteValue();
		sendDataInfo[7] = Integer.valueOf(0xD4).byteValue();
		return sendDataInfo;

	}

	private void decodeUpdata(String[] msg, JSONObject jsonObject) {
		String log = "decodeUpdata: " + Arrays.toString(msg);
		if (msg == null) return;
		float[] arrayOfFloat = new float[61];
		String log1, log2, log3;
		int index1, index3, index4;
		float index2, index5;
		// each value spans 4 bytes: sign, hundreds, units, hundredths
		for (int i = 0; i < 61; i++) {
			// Value i comes from tokens 4i+4 to 4i+7, so 248 tokens are needed. For example, 00 01
			// 05 32 gives 100 + 5 + 0.50 = 105.5, and a first token of 01 makes it -105.5.
			index1 = i * 4 + 4;
			index3 = Integer.parseInt(msg[index1], 16);
			log1 = "decodeUpdata: " + i + " " + index1 + " " + msg[index1] + " " + index3;
			index2 = Integer.parseInt(msg[index1 + 1], 16) * 100;
			log2 = "decodeUpdata: " + i + " " + index1 + " " + msg[index1 + 1] + " " + index2;
			index4 = Integer.parseInt(msg[index1 + 2], 16);
			log3 = "decodeUpdata: " + i + " " + index1 + " " + msg[index1 + 2] + " " + index4;
			index5 = Float.parseFloat(String.valueOf((((double)Integer.parseInt(msg[index1 + 3], 16)) / 100.0D)));
			if (index3 == 1) {
				arrayOfFloat[i] = 0.0F - (index2 + index4 + index5);
			} else {
				arrayOfFloat[i] = index2 + index4 + index5;
			}
			String log4 = "decodeUpdata: " + i + " " + arrayOfFloat[i] + " " + index3 + " " + index2 + " " + index4 + " " + index5;
		}
		try {
			// Only five of the 61 values are kept, at indexes 3, 9, 12, 18 and 28.
			jsonObject.put("muscle", Float.valueOf(arrayOfFloat[3]));
			jsonObject.put("bone", Float.valueOf(arrayOfFloat[9]));
			jsonObject.put("water", Float.valueOf(arrayOfFloat[12]));
			jsonObject.put("inFat", arrayOfFloat[18]);
			jsonObject.put("bmr", arrayOfFloat[28]);
			String log5 = "decodeUpdata:  arrayOfFloat[29] " + arrayOfFloat[29];
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

}
