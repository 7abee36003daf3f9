/*
 * Connects to a wristband through the pedometer SDK, pulls its step, sleep and heart-rate data,
 * and turns each reading into a JSON string for IDeviceCallback.onParseCallback. The constructor's
 * initSDK registers this object as the SDK scan listener. scanBluetooth collects devices whose
 * names match, and a delayed runnable stops the scan and reports them. connectDevice calls
 * initConnect to attach the SDK listeners, receiver and day rollover check, then connects by MAC.
 * OnResult status codes then schedule sync commands on mainHandler, whose messages query the SDK
 * database and emit JSON. The getStepData and getRateData flags limit step and rate reports per
 * connection.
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

import com.yc.pedometer.info.RateOneDayInfo;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.BluetoothLeService;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.DeviceScanInterfacer;
import com.yc.pedometer.sdk.ICallback;
import com.yc.pedometer.sdk.OnServerCallbackListener;
import com.yc.pedometer.sdk.RateChangeListener;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TTSHSdkInfo2 extends DeviceInfo implements DeviceScanInterfacer, ICallback, ServiceStatusCallback, OnServerCallbackListener {
    private final String TAG = TTSHSdkInfo2.class.getSimpleName();

    /**
     * Hex text that hexString2Bytes turns into bytes, sent as an APDU once OnDataResult reports
     * code 32 and mainHandler handles OPEN_CHANNEL_OK_MSG.
     */
    private final String testKey1 = "00a4040008A000000333010101000003330101010000333010101000033301010100003330101010000033301010100333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100a4040008A0000003330101010000033301010100003330101010000333010101000033301010100000333010101003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101000033301010100003330101010000333010101";

    private Context mContext;
    /**
     * Registered by mRegisterReceiver for the battery and BLE version actions, and registered
     * again each time initConnect runs.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Name filter for scanning: LeScanCallback keeps only devices whose name contains this text.
     * setDeviceName replaces it, and the constructor pushes this default into the base class.
     */
    private String deviceName = "MH28B";
    /**
     * MAC address passed to mBLEServiceOperate.connect by connectDevice and OnServiceStatuslt. It
     * stays empty until setDevice or setDeviceMac supplies one.
     */
    private String deviceMac = "";

    private int bleState = 0;
    /**
     * Background thread that polls the RSSI. It is created on CONNECTED_MSG and ended by
     * stopRssiThread.
     */
    private Thread mRssiThread;

    /**
     * The poller stops either at its Thread.interrupted check or through the InterruptedException
     * raised during its sleep. Clearing the field lets CONNECTED_MSG start a fresh thread, and
     * calling this first there keeps at most one poller from this class.
     */
    private void stopRssiThread() {
        if (mRssiThread != null) {
            mRssiThread.interrupt();
            mRssiThread = null;
        }
    }
    /**
     * True between startLeScan and the timeout runnable, or scanLeDevice(false), that stops the
     * scan.
     */
    private boolean mScanning;
    private IScanCallback mIScanCallback;
    // 写指令
    private WriteCommandToBLE mWriteCommand;
    // 自定义callback
    private IDeviceCallback mIDeviceCallback;
    /**
     * Supplied by connectDevice and told of service discovery (status 6), connect success (status
     * 20) and failure (DISCONNECT_MSG). The DISCONNECT_MSG branch calls it without a null check,
     * so connectDevice must have run before status 19 arrives.
     */
    private MMBleGattCallback callback;

    /**
     * One-shot guard for step reports, shared by onStepChange and getStepHistoryData. Whichever
     * runs first sets it, later calls return early, and connectDevice resets it.
     */
    private boolean getStepData;
    /**
     * Set only by onRateChange after a live rate reaches mIDeviceCallback. getRateHistoryData
     * reads it without setting it, so history averages keep going out until a live rate has been
     * delivered. connectDevice resets it.
     */
    private boolean getRateData;


    /**
     * Both sp and editor point at the GlobalVariable.SettingSP preferences opened in initSDK.
     * JudgeNewDayWhenResume writes through editor.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Latest step totals. mDistance is kept in metres (SDK kilometres times 1000). If a later
     * query finds no record, the previous values are reported again.
     */
    private int mSteps = 0;
    private float mDistance = 0;
    private int mCalories = 0;
    /**
     * Armed by connectDevice and cleared by OnServiceStatuslt after its reconnect, so that retry
     * happens at most once per connectDevice. scanLeDevice and initSDK also clear it.
     */
    private boolean isConnect = false;

    /**
     * Run and walk breakdown copied from StepOneDayAllInfo in onStepChange. The JSON reports carry
     * only the totals.
     */
    private int mRunSteps;
    private int mRunCalories;
    private float mRunDistance;
    private int mRunDurationTime;
    private int mWalkSteps;
    private int mWalkCalories;
    private float mWalkDistance;
    private int mWalkDurationTime;

    /**
     * Compares today's DAY_OF_YEAR with the stored last_day_number. Example: stored 100, today 101
     * posts NEW_DAY_MSG. Stored 100, today 105 takes the multi-day branch and inserts the step
     * record for the stored calendar date. Stored 365, today 1 posts NEW_DAY_MSG because nowday ==
     * 1. Needs mySQLOperate and mainHandler, so it runs from initConnect after
     * UTESQLOperate.getInstance.
     */
    private void JudgeNewDayWhenResume() {   // 判断是否是新的一天
        SharedPreferences share = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        // The flag is read before being written false, so the first-run branch only runs on the
        // first call ever for these preferences.
        boolean funcFirst = share.getBoolean("first_open_apk", true);
        editor.putBoolean("first_open_apk", false);
        editor.commit();
        int numday = share.getInt("last_day_number", 0);
        String calendarNumday = share.getString("last_day_calendar", "20101201");
        Calendar mCalendar = Calendar.getInstance();
        // DAY_OF_YEAR runs from 1 to 366. The only year-boundary case the check below handles is
        // today being day 1.
        int nowday = mCalendar.get(Calendar.DAY_OF_YEAR);

        // Stored next to the day number and read back as calendarNumday on a later call.
        String calendarNowday = CalendarUtils.getCalendar(0);
        if (funcFirst) {
            // Fresh editor on the same preferences file that initSDK opened.
            editor = share.edit();
            editor.putInt("last_day_number", nowday);
            editor.putString("last_day_calendar", calendarNowday);
            editor.commit();
        } else if (nowday != numday) {
            // 兼容多天内没有打开app
            if ((numday + 1) != nowday && nowday != 1) {
                // Runs when more than one day has passed since the stored day. It writes the
                // stored day's steps to the database and zeroes the hourly counters instead of
                // posting NEW_DAY_MSG.
                mySQLOperate.insertLastDayStepSQL(calendarNumday);                    // 插入数据库
                mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
                editor.putInt("unfinish_hour_step", 0);
                editor.putInt("unfinish_hour_value", 0);
                editor.putInt("last_hour_step", 0);
                editor.commit();
            } else {
                // Handled later on mainHandler, where step and rate tables are updated and the
                // refresh table is cleared.
                mainHandler.sendEmptyMessage(NEW_DAY_MSG);
            }
            // Written in both branches, so the next call compares against today.
            editor.putInt("last_day_number", nowday);
            editor.putString("last_day_calendar", calendarNowday);
            editor.commit();
        }
    }

    /**
     * 新的一天，刷新数据库
     */
    private static final int NEW_DAY_MSG = 3;
    /**
     * Given mainHandler and this object as its server listener in initConnect. OnServerCallback
     * then posts SERVER_CALL_BACK_OK_MSG.
     */
    private Updates mUpdates;
    /**
     * Null until initConnect runs. Every handler query and every listener report reads the SDK
     * database through it.
     */
    private UTESQLOperate mySQLOperate;

    /**
     * Source of the step, sleep and rate listener callbacks attached in initConnect.
     */
    private DataProcessing mDataProcessing;

    // 查询睡眠数据并回调
    private final int UPDATE_SLEEP_UI_MSG = 0x01;
    // 查询睡眠和步数历史数据
    private final int UPDATE_SLEEP_HISTORY_MSG = 0x02;

    /**
     * Delegates with no MMBluetooth instance.
     */
    public TTSHSdkInfo2(Context context) {
        this(context, null);
    }

    /**
     * The name and MAC setters run before initSDK, so the base class and the local fields start
     * with the default name and empty MAC.
     */
    public TTSHSdkInfo2(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSDK();
    }

    /**
     * Resets the connect flag, opens the settings preferences, and registers this object with the
     * BLEServiceOperate singleton so scan results reach LeScanCallback.
     */
    public void initSDK() {
        // 连接状态
        isConnect = false;
        sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
        editor = sp.edit();
        mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
        // 蓝牙是否支持
        mBLEServiceOperate.isSupportBle4_0();
        mBLEServiceOperate.setDeviceScanListener(this);
    }

    /**
     * 扫描蓝牙
     */
    @Override
    @TargetApi(18)
    public void scanBluetooth(IScanCallback mIScanCallback, long timeout) {
        // 开始扫描设备
        this.mIScanCallback = mIScanCallback;
        // Cleared so a new scan reports only devices seen during that scan.
        mScanDeviceLists.clear();
        scanLeDevice(true, timeout);
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // The setters below update both the base class and the local fields that scanning and
        // connect read.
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
     * 解析原始值
     */
    @Override
    public String parse(int type, String value) {

        // Always returns null. Device data reaches the caller as JSON from the SDK listeners, not
        // through this method.
        return null;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // This method and the five overrides below only store the callback. Whichever was called
        // last decides which IDeviceCallback gets the JSON reports.
        this.mIDeviceCallback = callback;

    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {

        this.mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] value) {
        // The byte array is not used. Device commands go through mWriteCommand instead.
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        this.mIDeviceCallback = callback;

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] value) {
        this.mIDeviceCallback = callback;

    }

    /**
     * 连接设备
     * 初始化参数
     * callback 回调
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View mView) {
        // Order matters: the flags are reset before initConnect attaches listeners, so the first
        // readings of this connection can be reported. Listeners are attached before connect, so
        // early callbacks are not missed.
        BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);

        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        isConnect = true;
        getStepData = false;
        getRateData = false;
        initConnect();
        // The boolean is only logged. Progress arrives later through OnServiceStatuslt and the
        // OnResult status codes.
        boolean mConnextState = mBLEServiceOperate.connect(deviceMac);
        BleLog.e(TAG, "===isConnect====" + mConnextState);

    }

    @Override
    public void stopScanBluetooth() {
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");


    }

    /**
     * 断开蓝牙连接
     */
    @Override
    public void closeBluetoothGatt() {
        // RSSI polling stops before the SDK disconnects, so no readRssi call follows the
        // disconnect.
        super.closeBluetoothGatt();
        stopRssiThread();
        mBLEServiceOperate.disConnect();
    }


    @Override
    public void onControlDialCallback(boolean b, int i, int i1) {

    }

    @Override
    public void onQueryDialModeCallback(boolean b, int i, int i1, int i2) {

    }

    @Override
    public void onCharacteristicWriteCallback(int i) {
        String result = "Write System callback status = " + i;
    }

    @Override
    public void onIbeaconWriteCallback(boolean b, int i, int i1, String s) {

    }

    /**
     * SDK singleton fetched in initSDK. It handles scanning, connecting and disconnecting.
     */
    private BLEServiceOperate mBLEServiceOperate;//蓝牙连接
    /**
     * May still be null when initConnect runs. OnServiceStatuslt fetches it later and attaches
     * this object's ICallback.
     */
    private BluetoothLeService mBluetoothLeService;//蓝牙连接


    /**
     * 设置用户信息
     */
    public void setUserInfo() {
        // Sends height and weight from personBean along with the fixed arguments 5, 10000, true,
        // true and 150. OnResult runs it 20 ms after status 6, and it needs mWriteCommand from
        // initConnect.
        mWriteCommand.sendStepLenAndWeightToBLE(personBean.getHeight(), personBean.getWeight(), 5, 10000, true, true, 150);
    }

    /**
     * 初始化连接
     */
    private void initConnect() {
        // Gathers the SDK singletons and attaches this object and its listeners. connectDevice
        // calls it before every connect, so the attachments are repeated each time.
        mySQLOperate = UTESQLOperate.getInstance(mContext);
        mBLEServiceOperate.setServiceStatusCallback(this);
        mBluetoothLeService = mBLEServiceOperate.getBleService();
        // Skipped when the service is not yet available. OnServiceStatuslt covers that case.
        if (null != mBluetoothLeService) {
            mBluetoothLeService.setICallback(this);
        }
        mRegisterReceiver();
        mWriteCommand = WriteCommandToBLE.getInstance(mContext);
        mUpdates = Updates.getInstance(mContext);
        mUpdates.setHandler(mainHandler);
        mUpdates.registerBroadcastReceiver();
        mUpdates.setOnServerCallbackListener(this);
        BleLog.d(TAG, "initSdk   mUpdates  =" + mUpdates);
        mDataProcessing = DataProcessing.getInstance(mContext);
        mDataProcessing.setOnStepChangeListener(mOnStepChangeListener);
        mDataProcessing.setOnSleepChangeListener(mOnSleepChangeListener);
        mDataProcessing.setOnRateListener(mOnRateListener);
        //判断新的一天
        JudgeNewDayWhenResume();
    }

    private void mRegisterReceiver() {
        // 监听广播
        final IntentFilter intentFilter = new IntentFilter();
        // Only these two broadcast actions reach mReceiver.
        intentFilter.addAction(GlobalVariable.READ_BATTERY_ACTION);
        intentFilter.addAction(GlobalVariable.READ_BLE_VERSION_ACTION);
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 查询数据
     */
    private void querySleepInfo() {
        // Builds the deviceType 2 sleep report from today's record. Example: deepTime 95 gives 1 h
        // 35 min, so deepSleep is 5700. A sleep total of 480 gives total_hour 8.0, so duration is
        // 28800.0. If no record exists, every duration is 0 and start_at and end_at are left out.
        BleLog.d(TAG, "begin querySleepInfo =");
        final SleepTimeInfo sleepTimeInfo = mySQLOperate.querySleepInfo(CalendarUtils.getCalendar(0));
        BleLog.d(TAG, "querySleepInfo =" + sleepTimeInfo);

        int deep_hour = 0;
        int deep_min = 0;
        int light_hour = 0;
        int light_min = 0;
        double total_hour = 0;
        int startSleepTime = 0;
        int endSleepTime = 0;

        if (sleepTimeInfo != null) {
            final int deepTime = sleepTimeInfo.getDeepTime();
            final int lightTime = sleepTimeInfo.getLightTime();
            final int awakeCount = sleepTimeInfo.getAwakeCount();

            // Float division converts minutes to hours, for example 450 becomes 7.5.
            total_hour = sleepTimeInfo.getSleepTotalTime() / 60f;
            final DecimalFormat df = new DecimalFormat("0.0");
            deep_hour = deepTime / 60;
            deep_min = deepTime - deep_hour * 60;
            light_hour = lightTime / 60;
            light_min = lightTime - light_hour * 60;

            String total_hour_str = df.format(total_hour);
            // The formatted total is only logged.
            if (total_hour_str.equals("0.0")) {
                total_hour_str = "0";
            }
            BleLog.d(TAG, "total_hour_str =" + total_hour_str);
            BleLog.d(TAG, "deep_hour =" + deep_hour + " " + deep_min + " ");
            BleLog.d(TAG, "light_hour =" + light_hour + " " + light_min + " ");
            BleLog.d(TAG, "total_hour_str =" + awakeCount);
        } else {
            BleLog.d(TAG, "sleepTimeInfo =" + sleepTimeInfo);
        }

            /*
             * deviceType 固定为 2 {"deviceType": 2, "deepSleep":"", // 深睡时长，单位秒 "lightSleep":"", //
             * 浅睡时长，单位秒 "effectDuration":"", //有效睡眠时长，几次之和，单位秒 "duration":"", // 总睡眠时长，单位秒
             * "takeOff":"", // 起夜时长，单位秒 }
             */

        JSONObject mJSONObject = new JSONObject();

        try {
            mJSONObject.put("deviceType", 2);
            // Hours and minutes are joined back into seconds, which equals the minute count times
            // 60.
            mJSONObject.put("deepSleep", deep_hour * 3600 + deep_min * 60);
            mJSONObject.put("lightSleep", light_hour * 3600 + light_min * 60);
            // Deep plus light sleep in seconds. takeOff is duration minus this value.
            long effectDuration = deep_hour * 3600 + deep_min * 60 + light_hour * 3600 + light_min * 60;
            mJSONObject.put("effectDuration", effectDuration);
            mJSONObject.put("duration", total_hour * 3600);
            mJSONObject.put("takeOff", total_hour * 3600 - effectDuration);
            if (sleepTimeInfo != null) {
                startSleepTime = sleepTimeInfo.getBeginTime();
                endSleepTime = sleepTimeInfo.getEndTime();
                Calendar calendarEnd = Calendar.getInstance();
                int y = calendarEnd.get(Calendar.YEAR);
                int m = calendarEnd.get(Calendar.MONTH);
                int d = calendarEnd.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, so m + 1 gives the 1 to 12 month that the
                // yyyy-MM-dd pattern expects.
                int nm = (m == 12 ? 0 : m + 1);
                // The end time is taken as today. endSleepTime counts minutes since midnight, so
                // 430 becomes "7:10".
                String strEnd = y + "-" + nm + "-" + d + " " + (endSleepTime / 60) + ":" + (endSleepTime % 60);
                String endStamp = dateToStamp(strEnd);
                String strEndText = "endStamp == " + endStamp;
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int realMonth = month == 12 ? 0 : month + 1;
                // 入睡时间晚于18点，开始日期算作前一天
                if (startSleepTime > 18 * 60) {
                    day = day - 1;
                    // Setting the day to day - 1 lets the lenient Calendar roll a 0 back into the
                    // previous month or year. That is why year, month and day are read back out
                    // afterwards.
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    year = calendar.get(Calendar.YEAR);
                    int nextMonth = calendar.get(Calendar.MONTH);
                    nextMonth = nextMonth == 12 ? 0 : nextMonth + 1;
                    realMonth = nextMonth;
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                }
                int mHour = startSleepTime / 60;
                int mMinute = startSleepTime % 60;
                String strStart = year + "-" + realMonth + "-" + day + " " + mHour + ":" + mMinute;
                // Epoch milliseconds as text, or an empty string if the text fails to parse.
                String startStamp = dateToStamp(strStart);
                String startStampText = "startStamp == " + startStamp;
                mJSONObject.put("start_at", startStamp);
                mJSONObject.put("end_at", endStamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The report is dropped when no IDeviceCallback has been supplied yet.
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, mJSONObject.toString(), true);
        }
    }

    @Override
    public void OnServiceStatuslt(int serviceStatus) {
        // On status 39, and only while connectDevice has armed isConnect, the service is fetched
        // if needed and given this ICallback, without which OnResult and OnDataResult are not
        // reached, and connect is retried. isConnect is then cleared so the retry happens once.
        BleLog.e(TAG, "=====status=========== " + serviceStatus);
        if (serviceStatus == 39 && isConnect)// 连接状态
        {
            if (mBluetoothLeService == null) {
                mBluetoothLeService = mBLEServiceOperate.getBleService();
                mBluetoothLeService.setICallback(this);
            }
            mBLEServiceOperate.connect(deviceMac);
            isConnect = false;
        }
    }

    @Override
    public void LeScanCallback(BluetoothDevice bluetoothDevice, final int rssi) {
        // Each result is filtered on its own new thread. Entries are keyed "name:address", so
        // repeated sightings of a device keep the first entry, which holds a null device, the name
        // and the MAC.
        BleLog.e(TAG, "bluetoothDevice ================== " + bluetoothDevice.getName() );
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice != null && bluetoothDevice.getName() != null && bluetoothDevice.getName().contains(deviceName)) {

                    String name = bluetoothDevice.getName();
                    String address = bluetoothDevice.getAddress();
                    HashMap bm = new HashMap();
                    bm.put("device", null);
                    bm.put("name", name);
                    bm.put("mac", address);
                    if (!mScanDeviceLists.containsKey(name + ":" + address))
                        mScanDeviceLists.put(name + ":" + address, bm);
                }
            }
        }).start();
    }

    private void scanLeDevice(final boolean enable, long mScanPeriod) {
        isConnect = false;
        if (enable) {
            // Posted before startLeScan. After mScanPeriod milliseconds it stops the scan and
            // passes the whole collected map to mIScanCallback. mainHandler runs on the looper of
            // the thread that built this object.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBLEServiceOperate.stopLeScan();
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }, mScanPeriod);
            mScanning = true;
            mBLEServiceOperate.startLeScan();
        } else {
            mScanning = false;
            mBLEServiceOperate.stopLeScan();
        }
    }

    @Override
    public void OnDataResult(boolean mBoolean, int mOpenChannel, byte[] openChannel) {

        // Logs the payload as hex, then maps the SDK codes 32, 33 and 34 to the open, close and
        // test channel messages. Open leads to sending the APDU, and test leads to closing the
        // channel.
        BleLog.d(TAG, "OnDataResult =" + mOpenChannel);
        byte[] tempValue = openChannel;

        if (tempValue != null && tempValue.length > 0) {
            final StringBuilder stringBuilder_result = new StringBuilder(tempValue.length);
            for (byte byteChar : tempValue)
                stringBuilder_result.append(String.format("%02X", byteChar));
            BleLog.d(TAG, "BLE---->APK data =" + stringBuilder_result.toString());
        }
        if (mOpenChannel == 32) {
            mainHandler.sendEmptyMessage(OPEN_CHANNEL_OK_MSG);
        } else if (mOpenChannel == 33) {
            mainHandler.sendEmptyMessage(CLOSE_CHANNEL_OK_MSG);
        } else if (mOpenChannel == 34) {
            mainHandler.sendEmptyMessage(TEST_CHANNEL_OK_MSG);
        }
    }

    @Override
    public void OnResult(boolean result, int status) {
        BleLog.e(TAG, "result=" + result + ",status=" + status);

        // The status codes drive the sync chain. 6 reports service discovery and sends the user
        // info; 2 syncs sleep; 8 syncs steps; 5 queues the history query and a rate sync; 23 ends
        // the rate sync; 19 disconnects; 20 clears the SDK tables and reports success. SDK
        // commands are posted with a 20 ms delay, so they run on mainHandler rather than inside
        // this callback.
        switch (status) {
            case 2:                                    // 同步睡眠
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllSleepData();
                    }
                }, 20);
                break;
            case 8:                                    // 同步步数
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllStepData();
                    }
                }, 20);
                break;
            case 23:
                mainHandler.sendEmptyMessage(RATE_SYNC_FINISH_MSG);
                break;
            case 45:
                mainHandler.sendEmptyMessage(OFFLINE_SWIM_SYNC_OK_MSG);
                break;
            case 47:
                mainHandler.sendEmptyMessage(OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG);
                break;
            case 5:                                    // 同步心率
                // Queued with the same 20 ms delay as the rate sync runnable below, so both run on
                // mainHandler in the order they were posted.
                mainHandler.sendEmptyMessageDelayed(UPDATE_SLEEP_HISTORY_MSG, 20);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWriteCommand.syncAllRateData();
                    }
                }, 20);
                break;
            case 6:
                if (callback != null) callback.onServicesDiscovered(null, 3);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUserInfo();
                    }
                }, 20);
                break;
            case 19:
                mainHandler.sendEmptyMessage(DISCONNECT_MSG);
                break;
            case 20:
                // The SDK tables are cleared before the caller hears of the successful connection.
                mySQLOperate.isDeleteAllSQLTable();
                if (callback != null) callback.onConnectSuccess(null, 2);
                break;
            case 36:
                // Status 36 sends the vibration command with 1, status 37 with 5.
                mWriteCommand.sendQQWeChatVibrationCommand(1);
                break;
            case 37:
                mWriteCommand.sendQQWeChatVibrationCommand(5);
                break;

            default:
                break;
        }
    }

    /**
     * Message codes for mainHandler. Along with 1, 2 and 3 above, they are all distinct, so each
     * switch branch is reached by exactly one code.
     */
    private final int DISCONNECT_MSG = 18;
    private final int CONNECTED_MSG = 19;
    private final int RATE_SYNC_FINISH_MSG = 21;
    private final int OPEN_CHANNEL_OK_MSG = 22;
    private final int CLOSE_CHANNEL_OK_MSG = 23;
    private final int TEST_CHANNEL_OK_MSG = 24;
    private final int OFFLINE_SWIM_SYNC_OK_MSG = 25;//离线运动数据同步完成
    private final int OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG = 30;//离线血压数据同步完成
    private final int SERVER_CALL_BACK_OK_MSG = 31;//服务器回调


    /**
     * The no-argument Handler binds to the looper of the constructing thread. Every database
     * query, JSON report and SDK command handled here runs on that thread.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SLEEP_UI_MSG:                                                // 查询睡眠数据
                    querySleepInfo();
                    break;
                case UPDATE_SLEEP_HISTORY_MSG:                                        // 查询历史数据
                {
                    // The sleep history is only logged. Step history is reported only if no step
                    // report has gone out since connectDevice.
                    getSleepHistoryData();
                    getStepHistoryData();
                }
                break;
                case NEW_DAY_MSG:                                        // 新的一天，刷新数据库
                {
                    mySQLOperate.updateStepSQL();
                    mySQLOperate.updateRateSQL();
                    mySQLOperate.isDeleteRefreshTable();
                }
                break;
                case DISCONNECT_MSG: {
                    // Polling stops before failure is reported, so no RSSI reads continue after a
                    // disconnect.
                    BleLog.i(TAG, "disconnect or connect falie", 0);
                    stopRssiThread();
                    callback.onConnectFailure(null);
                }
                break;
                case CONNECTED_MSG: {                    // 蓝牙已经连接，此时，可读取RSSI
                    // Gives the SDK this handler, so it has a handler on this thread to call back
                    // with the RSSI readings.
                    mBluetoothLeService.setRssiHandler(mainHandler);
                    // 定期读取RSSI
                    stopRssiThread();
                    mRssiThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the RSSI once per second until interrupted. The null check
                            // covers a service reference that is still missing.
                            while (!Thread.interrupted()) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    return;
                                }
                                if (mBluetoothLeService != null) {
                                    mBluetoothLeService.readRssi();
                                }
                            }
                        }
                    });
                    mRssiThread.start();
                }
                break;

                case RATE_SYNC_FINISH_MSG:
                    // After the rate sync, today's rate data is queried and the daily average is
                    // reported through getRateHistoryData. The rate test command comes next, and
                    // its live values arrive at onRateChange.
                    UpdateUpdataRateMainUI(CalendarUtils.getCalendar(0));
                    BleLog.i(TAG, "Rate sync finish");
                    getRateHistoryData();
                    mWriteCommand.sendRateTestCommand(2); // 开始心率测量
                    break;
                case OPEN_CHANNEL_OK_MSG:// 开通道Ok
                    mWriteCommand.sendAPDUToBLE(WriteCommandToBLE.hexString2Bytes(testKey1));
                    break;
                case CLOSE_CHANNEL_OK_MSG:// 关闭通道OK
                    break;
                case TEST_CHANNEL_OK_MSG:// 测试通道OK
                    mWriteCommand.closeBLEchannel();
                    break;

                case OFFLINE_SWIM_SYNC_OK_MSG:// 离线运动数据同步完成

                    break;
                case OFFLINE_BLOOD_PRESSURE_SYNC_OK_MSG:// 离线血压数据同步完成

                    break;
                case SERVER_CALL_BACK_OK_MSG:// 服务器回调

                    // Drops any pending dialog runnable before the firmware version status is
                    // checked.
                    if (mDialogServerRunnable != null) {
                        mainHandler.removeCallbacks(mDialogServerRunnable);
                    }

                    sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
                    String imgLocalVersionName = sp.getString("img_local_version_name", "0");
                    // Compares the stored img_local_version_name (default "0") through mUpdates.
                    int bleVersionStatus = mUpdates.getBLEVersionStatus(imgLocalVersionName);
                    String versionStatusText = "固件升级 VersionStatus =" + bleVersionStatus;
                    break;
            }
        }
    };

    /**
     * Removes itself from mainHandler when run. SERVER_CALL_BACK_OK_MSG also removes it if it is
     * still pending.
     */
    private Runnable mDialogServerRunnable = new Runnable() {
        @Override
        public void run() {
            mainHandler.removeCallbacks(mDialogServerRunnable);
        }
    };

    /**
     * 获取步数
     */
    private void getStepHistoryData() {
        // Uses the same one-shot guard as onStepChange, so whichever reports first wins until the
        // next connectDevice. With no record for today, the cached totals from an earlier report
        // are sent. Distance goes from kilometres to metres, so 2.5 becomes 2500.0.
        if (getStepData) {
            return;
        }
        getStepData = true;
        StepInfo stepInfo = mySQLOperate.queryStepInfo(getDate());
        String mStartMinute = "";
        if (stepInfo != null) {
            mSteps = stepInfo.getStep();
            mDistance = stepInfo.getDistance() * 1000;
            mCalories = stepInfo.getCalories();
            mStartMinute = stepInfo.getDate();
        }
        BleLog.d("onStepHandler", "mSteps =" + mSteps + ",mDistance =" + mDistance + ",mCalories =" + mCalories);

        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("deviceType", 1);
            mJSONObject.put("step", mSteps);
            mJSONObject.put("calorie", mCalories);
            mJSONObject.put("dist", mDistance);
            mJSONObject.put("startMinutes", mStartMinute);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        BleLog.d(TAG, "mIDeviceCallback  =" + mIDeviceCallback);
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, mJSONObject.toString(), true);
        }
    }

    /**
     * Today's date as a yyyyMMdd key in the default time zone. The step and rate queries look up
     * their daily records by this key.
     */
    private String getDate() {
        Date mDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String strDateFormat = sdf.format(mDate);
        BleLog.e(TAG, "格式化后的日期：" + strDateFormat);

        return strDateFormat;
    }

    private void getSleepHistoryData() {

        // Queries a fixed date string. The formatted total is only logged and nothing is sent to
        // mIDeviceCallback.
        SleepTimeInfo sleepTimeInfo = mySQLOperate.querySleepInfo("20170731");
        float sleepTime = 0;
        if (sleepTimeInfo != null) {
            sleepTime = sleepTimeInfo.getSleepTotalTime() / 60f;
            DecimalFormat df = new DecimalFormat("0.0");
            String total_hour_str = df.format(sleepTime);
            if (total_hour_str.equals("0.0")) {
                total_hour_str = "0";
            }
            BleLog.d(TAG, "total_hour_str1 =" + total_hour_str);
        }
    }

    /**
     * 获取心率历史数据
     */
    private void getRateHistoryData() {
        // Skips the report once a live rate has been delivered. Otherwise it sends today's
        // average, or 0 if no record exists, as deviceType 8.
        if (getRateData) {
            return;
        }
        RateOneDayInfo rateOneDayInfo = mySQLOperate.queryRateOneDayMainInfo(getDate());
        BleLog.e(TAG, "rateOneDayInfo============：" + rateOneDayInfo);
        int getVerageRate = 0;
        if (rateOneDayInfo != null) {
            getVerageRate = rateOneDayInfo.getVerageRate();
            String rateText = "getRate =" + rateOneDayInfo.getRate();
        }
        String verageRateText = "getVerageRate =" + getVerageRate;
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("deviceType", 8);
            mJSONObject.put("HeartRate", getVerageRate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, mJSONObject.toString(), true);
        }
    }

    @Override
    public void OnServerCallback(int status) {
        // Passed to mainHandler so the firmware status check runs on the handler thread.
        final String result = "服务器回调 OnServerCallback status =" + status;
        mainHandler.sendEmptyMessage(SERVER_CALL_BACK_OK_MSG);
    }

    /**
     * 将字符串转为时间戳
     */
    private String dateToStamp(String s) {
        // Parses "yyyy-MM-dd HH:mm" in the default time zone and returns epoch milliseconds as
        // decimal text. Single-digit fields such as "7:5" parse as 07:05. A parse failure returns
        // an empty string.
        String res = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date;
        try {
            date = simpleDateFormat.parse(s);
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
     * 心率改变监听
     */
    private RateChangeListener mOnRateListener = new RateChangeListener() {
        @Override
        public void onRateChange(int tempRate, int rateState) {
            if (getRateData) {
                return;
            }
            String result = "Rate_tempRate =" + tempRate;
            JSONObject mJSONObject = new JSONObject();
            try {
                mJSONObject.put("deviceType", 8);
                mJSONObject.put("HeartRate", tempRate);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, mJSONObject.toString(), true);
                getRateData = true;
            }
        }
    };

    /**
     * 睡眠改变监听
     */
    private SleepChangeListener mOnSleepChangeListener = new SleepChangeListener() {
        @Override
        public void onSleepChange() {
            // Defers the database query and JSON report to mainHandler instead of running them in
            // the SDK callback.
            mainHandler.sendEmptyMessage(UPDATE_SLEEP_UI_MSG);
        }
    };

    /**
     * 步数监听
     */
    private StepChangeListener mOnStepChangeListener = new StepChangeListener() {

        @Override
        public void onStepChange(StepOneDayAllInfo stepOneDayAllInfo) {
            if (getStepData) {
                return;
            }
            getStepData = true;


            BleLog.d(TAG, "mOnStepChangeListener StepOneDayAllInfo =" + stepOneDayAllInfo);
            String calendar = "";
            if (stepOneDayAllInfo != null) {
                mSteps = stepOneDayAllInfo.getStep();
                mDistance = stepOneDayAllInfo.getDistance() * 1000;// km 转为 m
                mCalories = stepOneDayAllInfo.getCalories();
                mRunSteps = stepOneDayAllInfo.getRunSteps();
                mRunCalories = stepOneDayAllInfo.getRunCalories();

                mRunDistance = stepOneDayAllInfo.getRunDistance();
                mRunDurationTime = stepOneDayAllInfo.getRunDurationTime();
                mWalkSteps = stepOneDayAllInfo.getWalkSteps();
                mWalkCalories = stepOneDayAllInfo.getWalkCalories();
                mWalkDistance = stepOneDayAllInfo.getWalkDistance();
                mWalkDurationTime = stepOneDayAllInfo.getWalkDurationTime();
                calendar = stepOneDayAllInfo.getCalendar();
            }

            JSONObject mJSONObject = new JSONObject();
            try {
                mJSONObject.put("deviceType", 1);
                mJSONObject.put("step", mSteps);
                mJSONObject.put("calorie", mCalories);
                mJSONObject.put("dist", mDistance);
                mJSONObject.put("startMinutes", calendar);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            BleLog.d(TAG, "mIDeviceCallback  =" + mIDeviceCallback);
            if (mIDeviceCallback != null) {

                mIDeviceCallback.onParseCallback(0, mJSONObject.toString(), true);
            }

        }
    };

    /**
     * 查询指定日期的心率数据
     */
    private void UpdateUpdataRateMainUI(String mStartDay) {
        // Looks up the rate summary for the given date key. RATE_SYNC_FINISH_MSG calls it with
        // CalendarUtils.getCalendar(0).
        UTESQLOperate mySQLOperate1 = UTESQLOperate.getInstance(mContext);
        RateOneDayInfo mRateOneDayInfo1 = mySQLOperate1.queryRateOneDayMainInfo(mStartDay);
    }


}
