/*
 * Connects the app's DeviceInfo contract to a vendor pedometer SDK and turns its step and sleep
 * data into JSON. Construction stores the default name and MAC and gets the SDK's BLE operator.
 * scanBluetooth gathers matching devices into mScanDeviceLists and reports them after a timeout,
 * and connectDevice wires the SDK listeners and connects by MAC. SDK result codes arriving in
 * OnResult drive a chain of follow-up work, most of it posted to mainHandler, whose switch
 * dispatches on message codes. Step and sleep JSON goes to the stored IDeviceCallback, and a
 * background thread polls RSSI once a second after CONNECTED_MSG.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
import com.yc.pedometer.sdk.ServiceStatusCallback;
import com.yc.pedometer.sdk.SleepChangeListener;
import com.yc.pedometer.sdk.StepChangeListener;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.update.Updates;
import com.yc.pedometer.utils.CalendarUtils;
import com.yc.pedometer.utils.GlobalVariable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTSH 设备 SDK 接入
 */
public class TTSHSdkInfo1 extends DeviceInfo implements DeviceScanInterfacer,ICallback,ServiceStatusCallback,OnServerCallbackListener{
	
	private final String TAG = TTSHSdkInfo1.class.getSimpleName();

	private Context mContext;
	
	/**当天步数变化*/
	private int mSteps;
	/**
	 * Holds getDistance() multiplied by 1000 in onStepChange, so 1.25 is stored as 1250.0.
	 */
	private float mDistance;
	private int mCalories;
	/**
	 * The run and walk fields are refreshed by onStepChange, but only mSteps, mCalories and
	 * mDistance go into the step JSON.
	 */
	private int mRunSteps;             //跑步步数
    private int mRunCalories;          //跑步卡路里
    private float mRunDistance;          //跑步距离
    private int mRunDurationTime;
    private int mWalkSteps;             //走路步数
    private int mWalkCalories;          //走路卡路里
    private float mWalkDistance;          //走路
    private int mWalkDurationTime;
	
	/**
	 * Set by every data entry point below (onServicesDiscovered, read/write/notify). It receives
	 * the step and sleep JSON; while it is null those results are dropped.
	 */
	private IDeviceCallback mIDeviceCallback;
	/**
	 * Set in connectDevice. The DISCONNECT_MSG case calls it without a null check, so
	 * connectDevice must run before any disconnect report.
	 */
	private MMBleGattCallback callback;
	private IScanCallback mIScanCallback;
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that builds this object; that thread must have a Looper.
	 */
	private Handler mainHandler;
	
	private BLEServiceOperate mBLEServiceOperate;
	private BluetoothLeService mBluetoothLeService;
	private WriteCommandToBLE mWriteCommand;
	private Updates mUpdates;
	/**
	 * Marks a pending connect. connectDevice sets it so OnServiceStatuslt can connect once when
	 * the SDK service status arrives; scanLeDevice, initSDK and that retry clear it.
	 */
	private boolean isConnect;//是否连通
	private boolean mScanning;//是否扫描
	
	private DataProcessing mDataProcessing;
	private UTESQLOperate mySQLOperate;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	/** 设备名称 与设备Mac 地址*/
	private String deviceName = "M6";
	private String deviceMac = "";

	/**
	 * Reset to 0 by stopScanBluetooth.
	 */
	private int bleState = 0;

	private Thread mRssiThread;

	/**
	 * Interrupting wakes the polling thread from sleep, and it returns from the catch. Nulling the
	 * field lets the next CONNECTED_MSG start a fresh thread; a second call does nothing.
	 */
	private void stopRssiThread() {
		if (mRssiThread != null) {
			mRssiThread.interrupt();
			mRssiThread = null;
		}
	}
	
	//卡上操作获取数据
	private final String testKey1 ="00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";
	

    /**
     * These codes are also used as raw literals: OnDataResult sends 22, 23 and 24, and the handler
     * switch matches 23, 24, 25 and 30. Changing a constant means changing those literals too.
     */
    private static final int NEW_DAY_MSG = 3;
	private final int UPDATE_SLEEP_UI_MSG = 1;
	private final int UPDATE_SLEEP_HISTORY_MSG = 2;
	private final int DISCONNECT_MSG = 18; //连接上是否处于断开状态
	private final int CONNECTED_MSG = 19; //连接上
	private final int RATE_SYNC_FINISH_MSG = 21;//完成数据发送，可以计步心率
	private final int OPEN_CHANNEL_OK_MSG = 22;//open channel, communicate with sam.測試與SAM雙向通訊
	private final int CLOSE_CHANNEL_OK_MSG = 23;//close channel，关閉SAM卡通道
	private final int TEST_CHANNEL_OK_MSG = 24;//通信AT，测试APDU
	private final int OFFLINE_SWIM_SYNC_OK_MSG = 25; //同步游泳数据
	private final int OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG = 30; //同步血压&血氧数据；
	private final int SERVER_CALL_BACK_OK_MSG = 31; //服务器回调，提示跟新固件;

	/**
	 * Delegates with no MMBluetooth.
	 */
	public TTSHSdkInfo1(Context context) {
		this(context, null);
	}


	/**
	 * The handler is built before initSDK, because the SDK callbacks registered later post to it.
	 */
	public TTSHSdkInfo1(Context mContext, MMBluetooth mmBluetooth) {
		super(mContext, mmBluetooth);

		this.mContext = mContext;
		
		mainHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case UPDATE_SLEEP_UI_MSG:
						querySleepInfo();
						break;
					case UPDATE_SLEEP_HISTORY_MSG:
						getSleepHistoryData();
						break;
					// Stops RSSI polling before reporting failure, so no reads continue on a
					// dropped link.
					case DISCONNECT_MSG:
						BleLog.i(TAG, "disconnect or connect falie", 0);
						stopRssiThread();
						callback.onConnectFailure(null);
						break;
					case CONNECTED_MSG:
						// RSSI polling runs once a second on a new thread until that thread is
						// interrupted. Each CONNECTED_MSG stops the previous such thread first.
						mBluetoothLeService.setRssiHandler(mainHandler);

						stopRssiThread();
						mRssiThread = new Thread(new Runnable() {
							@Override
							public void run() {
								// Thread.interrupted() clears the flag as it tests it; an
								// interrupt that lands during sleep is handled by the catch
								// instead.
								while(!Thread.interrupted()){
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										return;
									}
									// The service can still be null if it was not yet bound when
									// initConnect ran.
									if (null != mBluetoothLeService) {
										mBluetoothLeService.readRssi();
									}
								}
							}
						});
						mRssiThread.start();
						break;
					case RATE_SYNC_FINISH_MSG:
						BleLog.i(TAG, "Rate sync finish");
						break;
					// Reached when OnDataResult sees dataType 0x20; testKey1 is converted from hex
					// text to bytes and sent as an APDU.
					case OPEN_CHANNEL_OK_MSG://通道打开，先发送卡的aid command//开启通信
						//模拟卡的指令，和返回结果是否匹配。
						mWriteCommand.sendAPDUToBLE(WriteCommandToBLE.hexString2Bytes(testKey1));
						break;
					case 23: //关閉SAM卡通道
						break;
					// Reached from dataType 0x22, and closes the channel that OPEN_CHANNEL_OK_MSG
					// used.
					case 24:
						//发送指令
						mWriteCommand.closeBLEchannel();
						break;
					case 25:
						break;
					case 30 : //同步血压&血氧数据成功
						break;

					// Cancels any pending mDialogServerRunnable, then passes the stored local
					// firmware version name (default "0") to mUpdates. The resulting status only
					// goes into a local string.
					case SERVER_CALL_BACK_OK_MSG:
						if(mDialogServerRunnable!=null){
							mainHandler.removeCallbacks(mDialogServerRunnable);
						}

						sp=mContext.getSharedPreferences(GlobalVariable.SettingSP,Context.MODE_PRIVATE);
						String oldVersion = sp.getString("img_local_version_name","0");
						int VersionStatus = mUpdates.getBLEVersionStatus(oldVersion);
						String versionMsg = "固件升级 VersionStatus ="+VersionStatus;
						break;

					// Sent by JudgeNewDayWhenResume when the day of year has advanced by exactly
					// one, or wrapped to day 1.
					case NEW_DAY_MSG://新的一天
						//更新步数
						mySQLOperate.updateStepSQL();
						//更新心率
						mySQLOperate.updateRateSQL();
						//删除刷新失败ID
						mySQLOperate.isDeleteRefreshTable();
						break;

				}
			}
		};

		// These setters also forward to DeviceInfo, so the base class sees the same defaults.
		this.setDeviceName(deviceName);
		this.setDeviceMac(deviceMac);
		initSDK();
	}


	/**
	 * Reads three fixed calendar keys from the SDK database and only logs them. The first record's
	 * total minutes are shown as hours with one decimal, so 455 minutes gives 7.583, formatted as
	 * "7.6".
	 */
	private void getSleepHistoryData() {
		SleepTimeInfo timeInfo= mySQLOperate.querySleepInfo("20170731");
		SleepTimeInfo timeInfo2= mySQLOperate.querySleepInfo("20170730");
		SleepTimeInfo timeInfo3= mySQLOperate.querySleepInfo("20170728");


		BleLog.d(TAG, "sleepTimeInfo1 =" + timeInfo);
		BleLog.d(TAG, "sleepTimeInfo2 =" + timeInfo2);
		BleLog.d(TAG,"sleepTimeInfo3 ="+timeInfo3);
		String total_hour_str="0";

		if(timeInfo!=null){
			int total_TIme = timeInfo.getSleepTotalTime();


			float total_float1=total_TIme/60f;
			DecimalFormat total_df=new DecimalFormat("0.0");
			total_hour_str=total_df.format(total_float1);

			// Very short totals collapse to "0"; for example, 2 minutes gives 0.033, formatted as
			// "0.0", which becomes "0".
			if(total_hour_str.equals("0.0")){
				total_hour_str="0";
			}
			BleLog.d(TAG,"total_hour_str1 ="+total_hour_str);


		}else{
			BleLog.d(TAG, "sleepTimeInfo1 =" + timeInfo);
		}

	}


	/**初始化连接*/

	private void initConnect() {
		// mySQLOperate must be set before JudgeNewDayWhenResume at the end of this method, which
		// writes through it.
		mySQLOperate = UTESQLOperate.getInstance(mContext);
		mBLEServiceOperate.setServiceStatusCallback(this);
		// getBleService may return null if the service is not bound yet. OnServiceStatuslt then
		// fetches it and attaches the callback later.
		mBluetoothLeService=mBLEServiceOperate.getBleService();
		if(mBluetoothLeService!=null){
			mBluetoothLeService.setICallback(this);
		}
		mRegisterReceiver();
		mWriteCommand = WriteCommandToBLE.getInstance(mContext);
		mUpdates = Updates.getInstance(mContext);
		// Gives Updates the same handler, so its messages go through the switch above, including
		// SERVER_CALL_BACK_OK_MSG.
		mUpdates.setHandler(mainHandler);
		mUpdates.registerBroadcastReceiver();
		mUpdates.setOnServerCallbackListener(this);

		BleLog.d(TAG,"initSdk   mUpdates  ="+mUpdates);

		mDataProcessing = DataProcessing.getInstance(mContext);

		// From here on, step changes arrive at mOnStepChangeListener and sleep changes reach
		// querySleepInfo through the handler.
		mDataProcessing.setOnStepChangeListener(mOnStepChangeListener);
		mDataProcessing.setOnSleepChangeListener(mOnSleepChangeListener);

		// Depends on editor, which initSDK created in the constructor.
		JudgeNewDayWhenResume();
	}

	/**
	 * Registers mReceiver for battery and BLE-version broadcasts; its onReceive body is empty, so
	 * they are ignored.
	 */
	private void mRegisterReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction(GlobalVariable.READ_BATTERY_ACTION);
		filter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);

		mContext
				.registerReceiver(
						mReceiver,
						filter);
	}
	/**-----------------------------------业务实现-------------------------------------------*/

	/**
	 * 查询睡眠相關信息
	 */
	private void querySleepInfo(){
		// Looks up today's sleep record using the key from CalendarUtils.getCalendar(0).
		SleepTimeInfo sleepTimeInfo = mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
		BleLog.d(TAG,"querySleepInfo ="+sleepTimeInfo);
		// These zero defaults mean a missing record still yields JSON with zero durations and no
		// start_at or end_at.
		int deepSleepTime = 0;
		int lightSleepTime = 0;
		int awakeCount = 0;
		int total_TIme = 0;
		String sleepArrayString = "";
		String total_hour_str="0";
		int[] timeArray;
		int[] timePointArray;


		int deepHour=0;
		int deepMin=0;
		int lightHour=0;
		int lightMin=0;

		String endStamp;
		String startStamp;
		int beginTime=0;
		int endTime=0;
		double total = 0;

		if(sleepTimeInfo!=null) {
			deepSleepTime = sleepTimeInfo.getDeepTime();
			lightSleepTime = sleepTimeInfo.getLightTime();
			awakeCount = sleepTimeInfo.getAwakeCount();
			total_TIme = sleepTimeInfo.getSleepTotalTime();
			sleepArrayString = sleepTimeInfo.getSleepStatueArray();
			timeArray = sleepTimeInfo.getDurationTimeArray();
			timePointArray = sleepTimeInfo.getTimePointArray();
			for (int i = 0; i < timeArray.length; i++) {
				BleLog.d(TAG, "timeArray =" + i + timeArray[i]);
			}
			for (int i = 0; i < timePointArray.length; i++) {
				BleLog.d(TAG, "timePointArray =" + i + timePointArray[i]);
			}


			total = total_TIme / 60f;
			DecimalFormat total_df = new DecimalFormat("0.0");
			// Splits minutes into hours and minutes; 125 minutes gives 2 h 5 min, which the JSON
			// recombines as 7500 seconds.
			deepHour=deepSleepTime/60;
			deepMin=deepSleepTime-deepHour*60;

			lightHour=lightSleepTime/60;
			lightMin=lightSleepTime-lightHour*60;

			total_hour_str = total_df.format(total);
			if (total_hour_str.equals("0.0")) {
				total_hour_str = "0";
			}
		}else {
			BleLog.d(TAG, "sleepTimeInfo =" + sleepTimeInfo);
		}

		// deviceType 2 marks sleep JSON; onStepChange uses 1 for steps.
		JSONObject jo = new JSONObject();
		try {
			jo.put("deviceType",2);
			jo.put("deepSleep",deepHour*3600+deepMin*60);
			jo.put("lightSleep",lightHour*3600+lightMin*60);
			// All values are in seconds. With a total of 480, deep 125 and light 300 minutes:
			// duration is 28800, effectDuration 25500, and takeOff is the 3300 second gap.
			long dur = (deepHour*3600+deepMin*60) + (lightHour*3600+lightMin*60);
			jo.put("effectDuration",dur);
			double durtime = total*3600;
			jo.put("duration",durtime);
			jo.put("takeOff",durtime-dur);


			if(sleepTimeInfo != null) {
				// beginTime and endTime are minutes of the day; 430 becomes the "7:10" hour:minute
				// text used below.
				beginTime = sleepTimeInfo.getBeginTime();
				endTime = sleepTimeInfo.getEndTime();

				Calendar calendar = Calendar.getInstance();
				int endYear = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so the else branch adds one for the month text
				// parsed by dateToStamp.
				int endMonth = calendar.get(Calendar.MONTH);
				int endDay = calendar.get(Calendar.DAY_OF_MONTH);
				if (endMonth == 12)
					endMonth = 0;
				else
					endMonth += 1;
				endStamp = dateToStamp(endYear + "-" + endMonth + "-" + endDay + " " + endTime / 60 + ":" + endTime % 60);
				String endMsg = "endStamp == " + endStamp;

				//这边计算开始时间 默认18点之前开始睡眠
				int startHour = beginTime / 60;
				int startMin = beginTime % 60;

				//默认最大18
				if (beginTime > 18 * 60) {
					endDay -= 1;
					calendar.set(Calendar.DAY_OF_MONTH,endDay);
					endYear = calendar.get(Calendar.YEAR);
					endMonth = calendar.get(Calendar.MONTH);
					if (endMonth == 12)
						endMonth = 0;
					else
						endMonth += 1;
					endDay = calendar.get(Calendar.DAY_OF_MONTH);
				}

				startStamp = dateToStamp(endYear + "-" + endMonth + "-" + endDay + " " + startHour + ":" + startMin);
				String startMsg = "startStamp == " + startStamp;

				// Both stamps are epoch milliseconds as strings, or empty if parsing failed.
				jo.put("start_at",startStamp);
				jo.put("end_at",endStamp);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


		if(mIDeviceCallback!=null){
			mIDeviceCallback.onParseCallback(0, jo.toString(), true);
		}

	}

	//将日期转时间戳
	private String dateToStamp(String s) {
		// Parses in the default time zone and returns getTime() in decimal; any parse failure is
		// logged and yields "".
		String res = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date;
		try {
			date = format.parse(s);
		} catch (ParseException e) {
			e.printStackTrace();
			date = null;
		}
		if (date != null) {
			res = String.valueOf(date.getTime());
		}
		return res;
	}

	/**
	 * 核对日期
	 * @return
	 */
	private String getDate() {
		//1、取得本地时间：
		Date date = new Date();
		// 2、处理日期格式：根据实际情况确定,例如：参数可为 yyyy/MM/dd或其他
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		//3、格式化日期：
		String beforeTime = sdf.format(date);
		// Returns the current local date as eight digits: year, month, day.
		BleLog.e(TAG,"格式化后的日期："+beforeTime);
		return beforeTime;
	}


	/**
	 * With enable, a runnable posted for overtime milliseconds stops the scan and reports
	 * mScanDeviceLists. Without enable, the scan stops at once and nothing is reported.
	 */
	private void scanLeDevice(final boolean enable, long overtime) {
		isConnect = false;

		if (enable) {

			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBLEServiceOperate.stopLeScan();

					if (mIScanCallback != null) {
						mIScanCallback.onScanResult(mScanDeviceLists);
					}
				}
			}, overtime);
			mScanning = true;
			mBLEServiceOperate.startLeScan();
		}
		else
		{
			mScanning = false;
			mBLEServiceOperate.stopLeScan();
		}

	}

	/**
	 * Each result is handled on a new thread. Names containing deviceName are stored under the key
	 * "name:mac", so a repeat sighting keeps the first entry. The "device" value is always null.
	 */
	@Override
	public void LeScanCallback(final BluetoothDevice bluetoothDevice,  int rssi) {
		BleLog.e(TAG, "bluetoothDevice ================== "+bluetoothDevice.getName());
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (bluetoothDevice != null) {
					String localname = bluetoothDevice.getName();

					if(localname!=null){
						if (bluetoothDevice.getName().contains(deviceName)) {
							String name = bluetoothDevice.getName();
							String address = bluetoothDevice.getAddress();
							HashMap<String, Object> deviceMaps = new HashMap<String, Object>();
							deviceMaps.put("device", null);
							deviceMaps.put("name", name);
							deviceMaps.put("mac", address);
							if (!mScanDeviceLists.containsKey(name + ":" + address)) {
								mScanDeviceLists.put(name + ":" + address, deviceMaps);
							}
						}

					}

				}
			}
		}).start();
	}



	/**
	 * The hex dump is built only into a local string. dataType 0x20, 0x21 and 0x22 map to handler
	 * messages 22, 23 and 24: open, close and test channel.
	 */
	@Override
	public void OnDataResult(boolean state, int dataType, byte[] data) {

		String resultMsg = "OnDataResult ="+dataType;
		if(data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for(byte byteChar : data) {
				// For a byte, %02X formats the unsigned value, so -1 prints as "FF".
				stringBuilder.append(String.format("%02X", byteChar));
			}
			String dataMsg = "BLE---->APK data =" + stringBuilder.toString();
		}
		if(dataType == 0x20){
			mainHandler.sendEmptyMessage(22);
		}
		else if(dataType == 0x21){
			mainHandler.sendEmptyMessage(23);
		}
		else if(dataType == 0x22){
			mainHandler.sendEmptyMessage(24);
		}
	}

	@Override
	public void OnResult(boolean result, int msgType) {
		BleLog.e(TAG,"result="+result+",status="+msgType);
		switch (msgType) {
			// Logged as the end of the offline step sync; the sleep sync is queued 20 ms later on
			// the handler.
			case 0x2:
				BleLog.e(TAG,"OFFLINE_STEP_SYNC_OK="+result+",status="+msgType);
				//准备开始同步睡眠数据
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mWriteCommand.syncAllSleepData();
					}
				}, 20);

				break;

			// Once the sleep sync finishes, the history lookup runs on the handler.
			case 0x5:
				BleLog.e(TAG,"OFFLINE_SLEEP_SYNC_OK="+result+",status="+msgType);
				mainHandler.sendEmptyMessageDelayed(UPDATE_SLEEP_HISTORY_MSG,20);
				break;
			// Starts the step sync, which ends in the 0x2 case above, so the step and sleep syncs
			// run in sequence.
			case 0x8:
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mWriteCommand.syncAllStepData();
					}
				}, 20);
				break;

			case 0x13:
				mainHandler.sendEmptyMessage(DISCONNECT_MSG);
				break;
			// Reports success to the connect callback, passing null and 2.
			case 0x14:
				if (callback != null) {
					callback.onConnectSuccess(null,2);
				}
				break;
			case 0x2d:
				mainHandler.sendEmptyMessage(OFFLINE_SWIM_SYNC_OK_MSG);
				break;
			case 0x17:
				mainHandler.sendEmptyMessage(RATE_SYNC_FINISH_MSG);
				break;

			case 0x2f:
				mainHandler.sendEmptyMessage(OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG);
				break;
			// Logged as the time-sync result. The connect callback gets onServicesDiscovered, and
			// the user's height and weight are sent 20 ms later.
			case 0x6:
				BleLog.e(TAG, "SYNC_TIME_OK=" + result + ",status=" + msgType);
				if (callback != null) {
					callback.onServicesDiscovered(null,3);
				}
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setUserInfo();
					}
				}, 20);

				break;

			// 0x24 and 0x25 answer with vibration commands 0x01 and 0x05 respectively.
			case 0x24:
				mWriteCommand.sendQQWeChatVibrationCommand(0x01);
				break;

			case 0x25:
				mWriteCommand.sendQQWeChatVibrationCommand(0x05);
				break;
		}
	}

	/**
	 * The status only goes into a local string; the version check runs in the handler's
	 * SERVER_CALL_BACK_OK_MSG case.
	 */
	@Override
	public void OnServerCallback(int i) {
		String msg = "服务器回调 OnServerCallback status ="+i;
		mainHandler.sendEmptyMessage(SERVER_CALL_BACK_OK_MSG);
	}

	@Override
	public void OnServiceStatuslt(int status) {
		// Acts only while a connect is pending. It gets the service if initConnect found none,
		// connects to deviceMac, and clears the flag, so the retry happens at most once per
		// connectDevice.
		if(status == 39){
			if(isConnect) {
				if(mBluetoothLeService == null) {
					mBluetoothLeService = mBLEServiceOperate.getBleService();
					mBluetoothLeService.setICallback(this);
				}
				mBLEServiceOperate.connect(deviceMac);
				isConnect = false;
			}
		}
	}


	/**-----------------------------------SDK 入口-------------------------------------------*/
	@Override
	public void connectDevice(MMBleGattCallback callback,
			IScanCallback mIScanCallback, Activity activity, View target) {
		// The field isConnect is set before initConnect so OnServiceStatuslt can still connect if
		// the service is not ready. The local isConnect below shadows it and holds only connect's
		// return value for logging.
		BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
		this.callback = callback;
		this.mIScanCallback = mIScanCallback;

		isConnect = true;
		initConnect();
		boolean isConnect = mBLEServiceOperate.connect(deviceMac);
		BleLog.e(TAG,"===isConnect===="+isConnect);
	}

	@Override
	public void closeBluetoothGatt() {
		// Stops RSSI polling before the SDK disconnect.
		super.closeBluetoothGatt();
		stopRssiThread();
		mBLEServiceOperate.disConnect();
	}

	@Override
	@TargetApi(18)
	public void scanBluetooth(IScanCallback mIScanCallback, long overtime) {
		this.mIScanCallback = mIScanCallback;

		//扫描蓝牙对象
		mScanDeviceLists.clear();
		scanLeDevice(true, overtime);
	}

	@Override
	public void stopScanBluetooth() {
		// The SDK scan itself is stopped by the timeout runnable posted in scanLeDevice.
		bleState = 0;
		BleLog.e(TAG,"stopScanBluetooth 1 ");
	}


	@Override
	public void setDevice(String deviceName, String deviceMac) {
		// Updates both the base class and the local copies that the scan filter and connect use.
		super.setDevice(deviceName, deviceMac);

		BleLog.e(TAG, "deviceName   " + deviceName);
		BleLog.e(TAG, "deviceMac  " + deviceMac);

		this.setDeviceName(deviceName);
		this.setDeviceMac(deviceMac);
	}


	@Override
	public void setDeviceName(String deviceName) {
		super.setDeviceName(deviceName);
		this.deviceName = deviceName;
	}

	@Override
	public void setDeviceMac(String deviceMac) {
		super.setDeviceMac(deviceMac);
		this.deviceMac = deviceMac;
	}

	/**
	 * 下发身高体重等用户信息
	 */
	public void setUserInfo() {
		// personBean is inherited from DeviceInfo; the remaining arguments are fixed values passed
		// to the SDK.
		mWriteCommand.sendStepLenAndWeightToBLE(personBean.getHeight(), personBean.getWeight(), 5, 10000, true, true, 150);
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
		// Like the read, write and notify entry points below, this only stores the callback. Data
		// reaches it from onStepChange and querySleepInfo.
		this.mIDeviceCallback = iDeviceCallback;

	}


	@Override
	public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
		this.mIDeviceCallback = iDeviceCallback;
	}

	@Override
	public void onControlDialCallback(boolean isSuccess, int reason, int code) {

	}

	@Override
	public void onQueryDialModeCallback(boolean isSuccess, int reason, int dialId, int totalCount) {

	}

	@Override
	public void onIbeaconWriteCallback(boolean isSuccess, int reason, int index, String mac) {

	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {

		this.mIDeviceCallback = iDeviceCallback;
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback,
			byte[] data) {
		this.mIDeviceCallback = iDeviceCallback;


	}


	/**-----------------------------------SDK Write CallBack-------------------------------------------*/
	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback,
			byte[] data) {

		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {

		this.mIDeviceCallback = iDeviceCallback;
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
		// set notification callback interface
		this.mIDeviceCallback = iDeviceCallback;

	}

	/**
	 * 数据回调
	 */
	@Override
	public void onCharacteristicWriteCallback(int status) {
		// The status only goes into a local string.
		String msg = "Write System callback status = " + status;
	}

	@Override
	public String parse(int result, String value) {
		// Results go through IDeviceCallback.onParseCallback instead of this return value.
		return null;
	}

	/***
	 * 初始化SDK
	 */
	public void initSDK(){
		// Runs from the constructor, so the SharedPreferences editor and the BLE operator exist
		// before initConnect or scanBluetooth use them.
		isConnect = false;

		sp=mContext.getSharedPreferences(GlobalVariable.SettingSP,Context.MODE_PRIVATE);
		editor = sp.edit();

		mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
		mBLEServiceOperate.isSupportBle4_0();
		// Routes SDK scan results to LeScanCallback.
		mBLEServiceOperate.setDeviceScanListener(this);
	}

	/** 步数变化*/
	private StepChangeListener mOnStepChangeListener=new StepChangeListener() {
		@Override
		public void onStepChange(StepOneDayAllInfo stepOneDayAllInfo) {
			BleLog.d(TAG,"mOnStepChangeListener StepOneDayAllInfo ="+stepOneDayAllInfo);
			String calendar = "";
			// A null info leaves the earlier totals in place and sends an empty startMinutes, so
			// the JSON repeats the last known values.
			if (null != stepOneDayAllInfo) {
				calendar = stepOneDayAllInfo.getCalendar();
				mSteps = stepOneDayAllInfo.getStep();
				mDistance = stepOneDayAllInfo.getDistance()*1000;
				mCalories = stepOneDayAllInfo.getCalories();
				mRunSteps = stepOneDayAllInfo.getRunSteps();             //跑步步数
				mRunCalories = stepOneDayAllInfo.getRunCalories();          //跑步卡路里
				mRunDistance = stepOneDayAllInfo.getRunDistance();          //跑步距离
				mRunDurationTime = stepOneDayAllInfo.getRunDurationTime();
				mWalkSteps = stepOneDayAllInfo.getWalkSteps();             //走路步数
				mWalkCalories = stepOneDayAllInfo.getWalkCalories();          //走路卡路里
				mWalkDistance = stepOneDayAllInfo.getWalkDistance();          //走路
				mWalkDurationTime = stepOneDayAllInfo.getWalkDurationTime();
			}
			JSONObject jo = new JSONObject();
			try {
				jo.put("deviceType",1);
				jo.put("step",mSteps);
				jo.put("calorie",mCalories);
				// dist carries the value already multiplied by 1000; startMinutes receives the
				// record's calendar string.
				jo.put("dist",mDistance);

				jo.put("startMinutes",calendar);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			BleLog.d(TAG,"mIDeviceCallback  ="+ mIDeviceCallback);
			if (mIDeviceCallback != null) {
				mIDeviceCallback.onParseCallback(0,jo.toString(),true);
			}
		}
	};

	private SleepChangeListener mOnSleepChangeListener=new SleepChangeListener() {
		@Override
		public void onSleepChange() {
			// Moves sleep handling onto mainHandler, where querySleepInfo builds and sends the
			// JSON.
			mainHandler.sendEmptyMessage(UPDATE_SLEEP_UI_MSG);
		}
	};

	private void JudgeNewDayWhenResume(){
		final String SHARED_FIRST_OPEN_APK= "first_open_apk";//判断是否第一次打开软件
		final String SHARED_LAST_DAY_NUMBER= "last_day_number";//上次打开app的那天和今天的关系，
		final String SHARED_LAST_DAY_CALENDAR= "last_day_calendar";//上次打开app的那天和今天的关系，
		final String SHARED_HOUR_STEP_UNFINISH= "unfinish_hour_step";
		final String SHARED_HOUR_VALUE_UNFINISH= "unfinish_hour_value";
		final String SHARED_LAST_HOUR_STEP_VALUE= "last_hour_step";

		SharedPreferences sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
		// The first-open flag is read before it is cleared, so only the very first run takes the
		// isFirstTime branch.
		boolean isFirstTime = sp.getBoolean(SHARED_FIRST_OPEN_APK, true);
        editor.putBoolean(SHARED_FIRST_OPEN_APK, false);
		editor.commit();
		int beforeDayNumber = sp.getInt(SHARED_LAST_DAY_NUMBER, 0);
		String beforeDayCalendar = sp.getString(SHARED_LAST_DAY_CALENDAR, "20101201");
		// Compares day-of-year values. For example, stored 120 and current 121 sends NEW_DAY_MSG,
		// while stored 120 and current 125 takes the multi-day branch.
		int currentDayNumber = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		String currentDayCalendar = CalendarUtils.getCalendar(0);


		if (isFirstTime) {
			editor = sp.edit();
			editor.putInt(SHARED_LAST_DAY_NUMBER, currentDayNumber);
			editor.putString(SHARED_LAST_DAY_CALENDAR, currentDayCalendar);
			editor.commit();
		} else if (currentDayNumber != beforeDayNumber ) {
			// currentDayNumber == 1 covers the new year, as with stored 365 and current 1.
			if((beforeDayNumber + 1) == currentDayNumber || (currentDayNumber == 1)) {//保证现在是在推出app一天之后进来的
				mainHandler.sendEmptyMessage(NEW_DAY_MSG);
			} else {//保证现在是在很多天之后进来的
				// After a longer gap, the last recorded day's steps are written out and the three
				// hourly counters are reset to 0.
				mySQLOperate.insertLastDayStepSQL(beforeDayCalendar);
				mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
				editor.putInt(SHARED_HOUR_STEP_UNFINISH, 0);
				editor.putInt(SHARED_HOUR_VALUE_UNFINISH, 0);
				editor.putInt(SHARED_LAST_HOUR_STEP_VALUE, 0);
				editor.commit();
			}
			// Whenever the day differs, today's number and calendar are saved for the next
			// comparison.
			editor.putInt(SHARED_LAST_DAY_NUMBER, currentDayNumber);
			editor.putString(SHARED_LAST_DAY_CALENDAR, currentDayCalendar);
			editor.commit();
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};


	/**
	 * Removes its own pending posts from mainHandler; SERVER_CALL_BACK_OK_MSG also removes it
	 * before checking the version.
	 */
	private Runnable mDialogServerRunnable = new Runnable() {
		@Override
		public void run() {
			mainHandler.removeCallbacks(mDialogServerRunnable);
		}
	};




}
