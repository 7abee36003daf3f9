/*
 * Drives a Bluetooth LE exchange with a sports band and turns its notification frames into JSON
 * results for an IDeviceCallback. onServicesDiscovered resets the per-session flags, enables
 * notifications and, after a pause, sends a time-sync frame. parse then answers each reply with
 * the next request, moving through activity totals, two batches of sleep records and a heart-rate
 * reading. Frames travel as space-separated hex strings, which StringToByteArray turns into bytes
 * before each write. Sleep totals and times are fields accumulated across many parse calls, and
 * the session ends on a nonzero heart rate or when a 45-second delayed Handler message closes the
 * GATT connection.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Zeetion95SportInfo extends DeviceInfo {

	private String deviceName = "T95";
	private String deviceMac = "";

	private final static String ZEE_SERVICE_ID = "6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E";
	private final static String ZEE_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";
	private final static String ZEE_WRITE_CHAR_ID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
	private final static String ZEE_NOTIFY_CHAR_ID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";

	/**
	 * Guards that make each request or report happen once per session; onServicesDiscovered clears
	 * them.
	 */
	private boolean getHeart = false;
	private boolean alreadyHasHeart = false;
	private boolean alreadyGetSport = false;

	/**
	 * Expected sleep-record count, taken from F0 header frames and compared with count to detect
	 * the last record.
	 */
	private int totalNumber = 0;
	private int count = 0;
	/**
	 * Becomes true when the second batch header is counted; from then on records are dated today,
	 * before that the previous day.
	 */
	private boolean isAlreadyAdd = false;
	private boolean isGetTodayData = false;
	private boolean isGetYesterDayData = false;
	/**
	 * True between a state-1 record and the next state-2 record, so records in between also add to
	 * the totals.
	 */
	private boolean needAdd = false;


	private boolean isStop = false;

	/**
	 * Sleep durations in minutes, summed from the stateCount token; the result JSON multiplies
	 * them by 60.
	 */
	private int totalTime = 0;
	private int deepTime = 0;
	private int lightTime = 0;

	/**
	 * Epoch-millisecond strings from dateToStamp; the first qualifying state-1 record fixes
	 * startTime, and each state-2 record overwrites endTime.
	 */
	private String startTime = "";
	private String endTime = "";

	public Zeetion95SportInfo(Context context) {
		this(context, null);
	}

	// 日期字符串转时间戳
	private String dateToStamp(String s) {
		// Parses in the default time zone and returns epoch milliseconds as a decimal string, or
		// an empty string when the text does not match the pattern.
		String res;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = simpleDateFormat.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(date != null){
			res = String.valueOf(date.getTime());
		}else{
			res = "";
		}

		return res;
	}

	public Zeetion95SportInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);

		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	/**
	 * Splits on single spaces and parses each token as hex; values above 7f wrap to negative
	 * bytes, so "e9" becomes -23, and a non-hex token throws NumberFormatException.
	 */
	public byte[] StringToByteArray(String hexString) {
		String[] chars = hexString.split(" ");
		byte b[] = new byte[chars.length];
		int i = 0;
		for (String char1 : chars) {
			b[i] = (byte) Integer.parseInt(char1, 16);
			BleLog.e(TAG, "StringToByteArray　" + i + "  " + b[i]);
			++i;
		}
		return b;
	}

	@Override
	public void closeBluetoothGatt() {
		// isStop blocks any later timeout or heart-rate close; removing message 1 cancels the
		// pending 45-second timeout.
		isStop = true;
		mHandler.removeMessages(1);
		super.closeBluetoothGatt();
	}

	/**
	 * Message 1 is the session timeout posted after the sleep summary; it closes the connection
	 * only if nothing else has.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if(!isStop){
					closeBluetoothGatt();
				}
			}

		};
	};

	@Override
	public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {
		// The flags and sleep accumulators are cleared so a reconnect restarts the request chain
		// from time sync.
		this.mIDeviceCallback = mIDeviceCallback;
		getHeart = false;
		alreadyHasHeart = false;
		isAlreadyAdd = false;
		isGetTodayData = false;
		isGetYesterDayData = false;
		alreadyGetSport = false;
		needAdd = false;
		isStop = false;
		count = 0;
		totalTime = 0;
		deepTime = 0;
		lightTime = 0;
		startTime = "";
		endTime = "";
		enableNotificationOfCharacteristic(mIDeviceCallback);
		mHandler.removeMessages(1);



		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		// Calendar months count from zero, so one is added to send the usual 1–12 value.
		month = (month == 12 ? 0 : month + 1);

		// Only the last two year digits are sent; 2024 becomes 24.
		year = year % 2000;

		// 十进制数字直接按十六进制字节发送，校验和按同样方式计算
		String curYear = "" + year;
		String curMonth = "" + month;
		String curDay = "" + cal.get(Calendar.DAY_OF_MONTH);
		String curHour = "" + cal.get(Calendar.HOUR_OF_DAY);
		String curMunit = "" + cal.get(Calendar.MINUTE);
		String curSecond = "" + cal.get(Calendar.SECOND);

		// The checksum reads each field as hex, adds 1 for the leading 01 byte, then keeps the low
		// byte; minute 45 contributes 0x45, or 69.
		int crc = Integer.parseInt(curYear, 16) + 1
				+ Integer.parseInt(curMonth, 16)
				+ Integer.parseInt(curDay, 16)
				+ Integer.parseInt(curHour, 16)
				+ Integer.parseInt(curMunit, 16)
				+ Integer.parseInt(curSecond, 16) + 0 + 0 + 0 + 0 + 0 + 0 + 0
				+ 0;
		crc = crc & 0xff;



		// Command 01, six time fields, eight zero bytes and the checksum make sixteen tokens;
		// toHexString adds no leading zero, which StringToByteArray still accepts.
		final String value = "01 " + year + " " + month + " " + cal.get(Calendar.DAY_OF_MONTH) + " "
				+ cal.get(Calendar.HOUR_OF_DAY) + " " + cal.get(Calendar.MINUTE)
				+ " " + cal.get(Calendar.SECOND) + " "
				+ "00 00 00 00 00 00 00 00 " + Integer.toHexString(crc);

		BleLog.e(TAG, "value sleep------------- " + value);

        // The frame is written from a new thread after a 3-second sleep, so this callback returns
        // at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
            }
        }).start();
	}

	/**
	 * Left-pads with zeros up to strLength, so "7" with length 2 gives "07"; longer strings come
	 * back unchanged.
	 */
	public static String addZeroForNum(String str, int strLength) {
		int strLen = str.length();
		if (strLen < strLength) {
			while (strLen < strLength) {
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(str);
				str = sb.toString();
				strLen = str.length();
			}
		}

		return str;
	}


	/**
	 * Each override pins the base-class call to this device's service and characteristic UUIDs.
	 */
	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback,
			byte[] bytes) {
		super.writeDataToCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID,
				ZEE_WRITE_CHAR_ID, bytes);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback,
			byte[] bytes) {
		super.writeDataToDescriptor(mIDeviceCallback, ZEE_SERVICE_ID,
				ZEE_NOTIFY_CHAR_ID, ZEE_WRITE_CHAR_ID, bytes);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		super.readDataFromCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID,
				ZEE_NOTIFY_CHAR_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		super.readDataFromDescriptor(mIDeviceCallback, ZEE_SERVICE_ID,
				ZEE_NOTIFY_CHAR_ID, ZEE_WRITE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfCharacteristic(
			IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfCharacteristic(mIDeviceCallback,
				ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, ZEE_SERVICE_ID,
				ZEE_NOTIFY_CHAR_ID, ZEE_NOTIFY_CHAR_DES_ID);
	}

	/**
	 * @param setting
	 * @return always null
	 */
	@Override
	public String parse(int UUID_TYPE, String setting) {
		BleLog.e(TAG, "UUID_TYPE===" + UUID_TYPE + "   data==" + setting);

		JSONObject json = new JSONObject();

		// Only type 4 frames are handled; the first token selects the reply kind.
		if (UUID_TYPE == 4) {
			String[] datas = setting.split(" ");

			// Activity reply; the first one also requests the earlier sleep batch.
			if (datas[0].equals("48")) {
				if(!isGetYesterDayData){
					isGetYesterDayData = true;
					String sleep = "44 01 0F 00 95 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(233);
					BleLog.e(TAG, "value sleep------------- " + sleep);
					writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(sleep));
				}
				// Steps, distance and calories are 24-bit big-endian values, so tokens 00 01 2C
				// give 300 steps; calories are divided by 1000 in integer math, so the formatted
				// text ends in .0.
				int step = Integer.parseInt(datas[1], 16) * 256 * 256 + Integer.parseInt(datas[2],16) * 256
						+ Integer.parseInt(datas[3], 16);
				int dist = Integer.parseInt(datas[10], 16) * 256 * 256 + Integer.parseInt(datas[11],16) * 256 + Integer.parseInt(datas[12], 16);
				int ca = (Integer.parseInt(datas[7], 16) * 256 * 256 + Integer.parseInt(datas[8],16) * 256 + Integer.parseInt(datas[9], 16)) /1000;

				try {
					json.put("deviceType", 1);
					json.put("step", step);
					json.put("calorie", new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(ca));
					json.put("dist", dist);
					mIDeviceCallback.onParseCallback(0, json.toString(), true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (datas[0].equals("44")) {
				// F0 is a batch header whose third token is the record count; the header arriving
				// after today's request is added to the first and marks later records as today's.
				if (datas[1].equals("F0")) {
					int number = Integer.parseInt(datas[2], 16);
					if(isGetTodayData && !isAlreadyAdd){
						isAlreadyAdd = true;
						totalNumber += number;
					}else{
						totalNumber = Integer.parseInt(datas[2], 16);
					}
				} else {

					// Sleep record: token 4 is the 15-minute slot index, token 7 the state, token
					// 8 a minute count and token 9 chooses light or deep.
					int stateCount = Integer.parseInt(datas[8], 16);
					int state = Integer.parseInt(datas[7], 16);
					int index = Integer.parseInt(datas[4], 16);
					BleLog.e(TAG, "index  " + index);
					// Counted records are the earlier batch from slot 72 (18:00) onward and
					// today's batch before slot 48 (12:00).
					if((!isAlreadyAdd && index >= 72) || (isAlreadyAdd && index < 48)){
						// State 1 opens a segment; the first one sets startTime to its slot end
						// minus stateCount, so slot 90 with 10 gives 1355 minutes, 22:35.
						if (state == 1) {
							needAdd = true;
							if (TextUtils.isEmpty(startTime)){
								int dayNumber = 0;
								Calendar cal = Calendar.getInstance();
								int today = cal.get(Calendar.DAY_OF_MONTH);
								if(!isAlreadyAdd){
									// Setting day minus one lets the lenient Calendar roll back
									// into the prior month.
									cal.set(Calendar.DAY_OF_MONTH, today -1);
								}
								int year1 = cal.get(Calendar.YEAR);
								int month1 = cal.get(Calendar.MONTH);
								month1 = (month1 == 12 ? 0 : month1 + 1);
								dayNumber = cal.get(cal.DAY_OF_MONTH);

								int hour = ((index + 1) * 15 - stateCount) /60;
								int min = ((index + 1) * 15 - stateCount) %60;

								String sTime = "" + year1 + "-"+ addZeroForNum("" + month1, 2) + "-"
										+ addZeroForNum("" + dayNumber, 2) + " " + addZeroForNum("" +hour, 2) + ":" + addZeroForNum(""+min, 2);

								startTime = dateToStamp(sTime);

								BleLog.e(TAG, "startTime  ===" + startTime);
							}

						}else if(state == 2){
							// State 2 closes the segment, adds its minutes and sets endTime to
							// slot start plus stateCount; slot 20 with 5 gives 305 minutes, 05:05.
							needAdd = false;
							int third = Integer.parseInt(datas[9], 16);

							totalTime += stateCount;
							if (third > 50) {
								lightTime += stateCount;
							} else {
								deepTime += stateCount;
							}
							int dayNumber = 0;
							Calendar cal = Calendar.getInstance();
							int today = cal.get(Calendar.DAY_OF_MONTH);
							if(!isAlreadyAdd){
								cal.set(Calendar.DAY_OF_MONTH, today -1);
							}
							int year1 = cal.get(Calendar.YEAR);
							int month1 = cal.get(Calendar.MONTH);
							month1 = (month1 == 12 ? 0 : month1 + 1);
							dayNumber = cal.get(cal.DAY_OF_MONTH);

							int hour = (index * 15 + stateCount) /60;
							int min = (index * 15 + stateCount) %60;

							String sTime = "" + year1 + "-"+ addZeroForNum("" + month1, 2) + "-"
									+ addZeroForNum("" + dayNumber, 2) + " " + addZeroForNum("" +hour, 2) + ":" + addZeroForNum(""+min, 2);

							endTime = dateToStamp(sTime);

							BleLog.e(TAG, "endTime  ===" + endTime);
						}

						// While a segment is open this record's minutes are added too, including
						// the state-1 record that opened it.
						if(needAdd){
							totalTime += stateCount;
							int third = Integer.parseInt(datas[9], 16);
							if (third > 50) {
								lightTime += stateCount;
							} else {
								deepTime += stateCount;
							}
						}
					}

					// Records are counted whether or not they passed the slot filter, so count can
					// reach totalNumber.
					count ++;
					BleLog.e(TAG, "count  " + count);

					// The first record received triggers today's batch request, once per session.
					if(!isGetTodayData){
						isGetTodayData = true;
						BleLog.e(TAG, "isGetTodayData  " + isGetTodayData);
						String sport = "44 00 0F 00 72 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(197);
						writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(sport));

					}
					// When the last record of both batches is in, a thread waits 2 seconds,
					// reports totals in seconds and requests heart rate.
					if(count == totalNumber && isAlreadyAdd){
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								JSONObject json = new JSONObject();
								try {
									json.put("deviceType", 2);
									json.put("deepSleep", deepTime * 60);
									json.put("lightSleep", lightTime * 60);
									json.put("effectDuration", (deepTime + lightTime)*60);
									json.put("duration", totalTime * 60);
									json.put("takeOff", (totalTime - deepTime - lightTime)*60);
									json.put("start_at", startTime);

									BleLog.e(TAG, "endTime------------- " + endTime);
									json.put("end_at", endTime);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (mIDeviceCallback != null)
									mIDeviceCallback.onParseCallback(0, json.toString(), true);

								if(!getHeart){
									getHeart = true;
									BleLog.e(TAG, "crc------------- " + 0x6b);
									String value = "69 01 01 00 00 00 00 00 00 00 00 00 00 00 00 " + Integer.toHexString(0x6b);
									writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
								}
								// The 45-second timeout is armed only while the connection is
								// still open.
								if(!isStop){
									mHandler.sendEmptyMessageDelayed(1, 45 * 1000);
								}
							}
						}).start();
					}
				}
			}else if(datas[0].equals("69")){
				// The broad catch also absorbs short frames whose missing tokens would throw.
				try{
					// Token 3 is the rate; zero readings are ignored and only the first nonzero
					// one is reported, after which the connection closes.
					if(datas[1].equals("01") && datas[2].equals("00")){
						int heart = 0;
						BleLog.e(TAG, "测试心率返回  " + heart);
						heart = Integer.parseInt(datas[3], 16);
						if(heart != 0 && !alreadyHasHeart){
							alreadyHasHeart = true;
							JSONObject json1 = new JSONObject();
							json1.put("deviceType", 8);
							json1.put("HeartRate", heart);
							if (mIDeviceCallback != null)
								mIDeviceCallback.onParseCallback(0, json1.toString(), true);
							if(!isStop){
								closeBluetoothGatt();
							}
							mHandler.removeMessages(1);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			else if (datas[0].equals("01")) {
				// 0x30 is appended in decimal as "48", which StringToByteArray reads back as byte
				// 0x48.
				int crc = 0x30;
				BleLog.e(TAG, "crc------------- " + crc);
				String value = "48 00 00 00 00 00 00 00 00 00 00 00 00 00 00 " + crc;

				// The activity request follows the time-sync reply only once per session.
				if(!alreadyGetSport){
					alreadyGetSport = true;
					writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
				}
			}

		}

		// Results reach the caller only through onParseCallback.
		return null;
	}
}
