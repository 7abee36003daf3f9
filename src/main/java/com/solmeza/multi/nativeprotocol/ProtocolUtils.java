/*
 * Gives an app a single entry point for driving a Bluetooth wearable: scanning, connecting,
 * binding, pushing settings, requesting data, and storing and querying what has been synced. Many
 * device setters follow one path. They check the connection, save the value to the database or to
 * shared preferences, serialize it with Gson, and hand the bytes with an event index to Protocol.
 * They return Protocol's code, or an availability code from isAvailable when no device is
 * connected. Stored records are keyed by getBindId, which maps the bound device address to a
 * database id, so reads and writes act on whichever device is currently bound. init must run
 * before the other instance calls, because it stores the Context and sets up the BLE, preference
 * and presenter objects they rely on. The exercise-exchange methods share mActivityDataTime as the
 * key of the current activity record across their start, progress and end calls.
 */
package com.solmeza.multi.nativeprotocol;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.cmd.BaseCmdUtil;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.CommissionCallBack;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.ble.SendLogListener;
import com.solmeza.multi.config.Constants;
import com.solmeza.multi.dfu.DFUConfig;
import com.solmeza.multi.dfu.DFUManager;
import com.solmeza.multi.dfu.DFUState;
import com.solmeza.multi.dfu.DFUStateListenerHelper;
import com.solmeza.multi.dfu.firmware.CheckNewVersionPara;
import com.solmeza.multi.dfu.firmware.FirmwareListener;
import com.solmeza.multi.dfu.firmware.FirmwarePackageManager;
import com.solmeza.multi.entity.Alarm;
import com.solmeza.multi.entity.BindAuth;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.CalorieAndDistanceGoal;
import com.solmeza.multi.entity.ConfigGPS;
import com.solmeza.multi.entity.DeviceBind;
import com.solmeza.multi.entity.EarlyWarn;
import com.solmeza.multi.entity.GpsHotStartParam;
import com.solmeza.multi.entity.IBeaconWriteHead;
import com.solmeza.multi.entity.IBeaconWritePassWord;
import com.solmeza.multi.entity.IBeaconWriteUUID;
import com.solmeza.multi.entity.LongSit;
import com.solmeza.multi.entity.Menstrual;
import com.solmeza.multi.entity.MenstrualRemind;
import com.solmeza.multi.entity.Shortcut;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SportModeSelectBool;
import com.solmeza.multi.entity.SportModeSort;
import com.solmeza.multi.entity.SwitchDataAppBleEndReply;
import com.solmeza.multi.entity.SwitchDataAppBlePauseReply;
import com.solmeza.multi.entity.SwitchDataAppBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppEnd;
import com.solmeza.multi.entity.SwitchDataAppIng;
import com.solmeza.multi.entity.SwitchDataAppPause;
import com.solmeza.multi.entity.SwitchDataAppRestore;
import com.solmeza.multi.entity.SwitchDataAppStart;
import com.solmeza.multi.entity.SwitchDataBleEndReply;
import com.solmeza.multi.entity.SwitchDataBleIngReply;
import com.solmeza.multi.entity.SwitchDataBlePauseReply;
import com.solmeza.multi.entity.SwitchDataBleRestoreReply;
import com.solmeza.multi.entity.SwitchDataBleStartReply;
import com.solmeza.multi.entity.WatchDial;
import com.solmeza.multi.entity.WeatherSetData;
import com.solmeza.multi.entity.WeatherSwitch;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.IExFunctionCallBack;
import com.solmeza.multi.inter.IGetLiveDataCallback;
import com.solmeza.multi.inter.IHealthBloodPressed;
import com.solmeza.multi.inter.IShortCutCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.inter.IWatchDialCallBack;
import com.solmeza.multi.inter.LogOutListener;
import com.solmeza.multi.jsonprotocol.BPCalibration;
import com.solmeza.multi.jsonprotocol.BPMeasure;
import com.solmeza.multi.jsonprotocol.HeartRateIntervalCmd;
import com.solmeza.multi.jsonprotocol.HeartRateMode;
import com.solmeza.multi.jsonprotocol.ScreenBrightness;
import com.solmeza.multi.jsonprotocol.SleepPeriod;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.mode.HealthModel;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.AlarmNotify;
import com.solmeza.multi.nativedatabase.AntilostInfos;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.DaoMaster;
import com.solmeza.multi.nativedatabase.DaoSession;
import com.solmeza.multi.nativedatabase.DisplayMode;
import com.solmeza.multi.nativedatabase.DoNotDisturb;
import com.solmeza.multi.nativedatabase.FindPhoneOnOff;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.Goal;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HandParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItemAvg;
import com.solmeza.multi.nativedatabase.HealthGps;
import com.solmeza.multi.nativedatabase.HealthGpsItem;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.HeartRateInterval;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.MotorParam;
import com.solmeza.multi.nativedatabase.MusicOnoff;
import com.solmeza.multi.nativedatabase.NoticeOnOff;
import com.solmeza.multi.nativedatabase.OneKeySos;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.RealTimeSensorDataStatus;
import com.solmeza.multi.nativedatabase.SystemClock;
import com.solmeza.multi.nativedatabase.Units;
import com.solmeza.multi.nativedatabase.UserDeivce;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.presenter.GpsPresenter;
import com.solmeza.multi.presenter.HealthBloodPressedPresenter;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.presenter.HeartRateModePresenter;
import com.solmeza.multi.presenter.NoticePresenter;
import com.solmeza.multi.presenter.SleepPeriodPresenter;
import com.solmeza.multi.presenter.SynchPresenter;
import com.solmeza.multi.presenter.UnitPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.AGpsFileTranslateManager;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.ByteDataConvertUtil;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.DeviceMessageNoticeUtil;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.SPUtils;
import com.solmeza.multi.util.TimeUtils;
import com.solmeza.multi.util.XZip;
import com.solmeza.multi.util.log.LogTool;

import debug.DebugConfig;
import app.hardware.HardwareInfoCollector;
import app.collect.reboot.RebootLogCollector;
import app.collect.reboot.RebootLogData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instance methods reach the one shared object through getInstance. The private constructor does
 * no setup, so the object is only usable after init has been called on it.
 */
public class ProtocolUtils {
    public static final String TAG = "PROTOCOL ===> ";

    /**
     * Service UUID passed as the scan filter in scanDevices. Only advertisers matching it are
     * reported to the scan listeners.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
    /**
     * Charset used when call and SMS text is turned into bytes for ProtocolSetCmd.
     */
    private static String CHAR_ENCODE = "UTF-8";

    public static boolean DEBUG;

    /**
     * Status codes returned by the availability checks. SUCCESS is 0 and each failure is a
     * distinct negative value, so callers can compare a result against these fields or test it for
     * less than zero.
     */
    public static int BLUETOOTH_NOT_OPEN = -1;
    public static int DEVICE_NOT_CONNECT = -2;
    public static int DEVICE_NO_BLUEETOOTH = -3;
    public static int ERROR = -4;
    public static int SUCCESS = 0;

    private Context context;

    public static int activityCount = 0;

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get the same
     * object.
     */
    private static ProtocolUtils instance = null; //确保只创建一个实例

    /**
     * Phases of an exercise exchange. They are used only to pick the phase word in the text that
     * getSwitchStatus builds.
     */
    enum SwitchStatus {START, ING, PAUSE, RESTORE, END}

    /**
     * Scanner shared with the static BleScanTool accessor. scanDevices and the listener methods
     * work on this reference, while isBluetoothOpen and isAvailable call getInstance directly.
     */
    public BleScanTool sTool = BleScanTool.getInstance();

    /**
     * Assigned only in init. Every blood-pressure storage and query method dereferences it, so
     * those calls need init to have run first.
     */
    private IHealthBloodPressed bpPresenter;

    /**
     * These four presenters are built in initPresenter during init. getNotice is the only caller
     * that creates its presenter on demand if it is still missing.
     */
    private NoticePresenter noticePresenter;
    private UnitPresenter unitPresenter;
    HeartRateModePresenter heartPresenter;
    SleepPeriodPresenter sleepPeriodPresenter;

    /**
     * Built eagerly with the singleton, so the health-sync entry points work even before
     * initPresenter runs.
     */
    private SynchPresenter synchPresenter = new SynchPresenter();
    /**
     * Timestamp key of the activity record for the exercise in progress. appSwitchDataStart sets
     * it, the progress and end handlers look the record up by it, and the end paths reset it to 0.
     */
    private long mActivityDataTime;
    public boolean isSetTimeBeforeSyn = false;
    /**
     * A copy-on-write list, so the listeners can be iterated on one thread while another adds or
     * removes them; each iterator works on a snapshot.
     */
    private CopyOnWriteArrayList<IExFunctionCallBack> mExFunctionCallBacks = new CopyOnWriteArrayList<>();

    static {
        // Runs once, when the class is first initialized, so the native library is loaded before
        // any instance exists or any Protocol call is made through this class.
        System.loadLibrary("SolmeZaMulti");
    }

    private ProtocolUtils() {
    }

    //获取此实例
    public static synchronized ProtocolUtils getInstance() {
        // The check and the assignment run under the class lock, so two threads racing on the
        // first call cannot each create an instance.
        if (instance == null) {
            instance = new ProtocolUtils();
        }
        return instance;
    }

    /**
     * Called from init. Apart from getNotice, the presenter fields stay null until this runs, and
     * the methods that use them would fail on null.
     */
    private void initPresenter() {
        noticePresenter = new NoticePresenter();
        unitPresenter = new UnitPresenter();
        heartPresenter = new HeartRateModePresenter();
        sleepPeriodPresenter = new SleepPeriodPresenter();
    }

    /**
     * The order matters. Preferences are initialized before getIsBind is read. Protocol logging
     * and callbacks are enabled before SetMode. The presenters exist before anything that might
     * use them. The reconnect attempt comes after the BLE manager has its Context.
     */
    public void init(Context c, boolean isDebug) {
        context = c;
        BleScanTool.getInstance().init(c);
        BleManager.getInstance().init(c);
        BleSharedPreferences.getInstance().init(c);
        // Each init clears the stored summer-time flag, so it never survives an app restart.
        BleSharedPreferences.getInstance().setSummerTime(false);

        //init CallBacks
        Protocol.getInstance().EnableLog(true, false, "".getBytes());
        // Enables Protocol callbacks before setBindMode sends the mode, so replies to the mode
        // change can be delivered.
        Protocol.getInstance().callBackEnable();

        // Bind mode 1 is sent when a device is stored as bound, 0 otherwise, so Protocol starts in
        // the state that matches the saved pairing.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            setBindMode(1);
        } else {
            setBindMode(0);
        }
        LogTool.init();
        initPresenter();
        PhoneStatusListener.listen(c);
        // Reconnects at start-up only when a device is bound and Bluetooth is already on. It does
        // not prompt to enable Bluetooth.
        isReconnect();
        SPUtils.context = c;
        bpPresenter = new HealthBloodPressedPresenter();
        EventStat.onInit();

        HardwareInfoCollector.getInstance().init();
    }

    /**
     * Convenience overload that passes true as the debug flag.
     */
    public void init(Context c) {
        init(c, true);
    }

    /**
     * These static helpers pass straight through to the DFU, firmware, reboot-log and AGPS
     * managers and read no field of this class.
     */
    public static void addDFUStateListener(DFUState.IListener listener) {
        DFUStateListenerHelper.getHelper().addListener(listener);
    }

    public static void removeDFUStateListener(DFUState.IListener listener) {
        DFUStateListenerHelper.getHelper().removeListener(listener);
    }

    public static void startDFU(DFUConfig config) {
        DFUManager.getManager().start(config);
    }

    public static void cancelDFU() {
        DFUManager.getManager().cancel();
    }

    public static void checkDeviceNewVersion(CheckNewVersionPara para,
            FirmwareListener.ICheckNewVersionListener listener) {
        FirmwarePackageManager.checkNewVersion(para, listener);
    }

    public static void downloadDeviceNewFirmwarePackage(String s, String s1, String s2,
            FirmwareListener.IDownloadListener listener) {
        FirmwarePackageManager.downloadFirmwarePackage(s, s1, s2, listener);
    }

    /**
     * Returns whatever RebootLogCollector.collect reports for the given data.
     */
    public static boolean collectDeviceRebootLog(RebootLogData data) {
        return RebootLogCollector.collect(data);
    }

    /**
     * Sends the version-info request as a base GET event with both reserve values 0. It has no
     * connection check and no return code, unlike getDeviceInfo.
     */
    public static void getDeviceSummarySoftVersionInfo() {
        Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_GET.toIndex(), ProtocolEvt.GET_VERSION_INFO.toIndex(), 0, 0);
    }

    public static void startTranslateAgpsFile(String path, AGpsFileTranslateManager.IAGpsTranslateStateListener listener) {
        AGpsFileTranslateManager.getManager().start(path, listener);
    }

    /**
     * A fixed list of two lowercase manufacturer names. Phones whose lowercased Build.MANUFACTURER
     * matches one of them get the longer scan in scanDevices(boolean).
     */
    private boolean isExtendScan() {
        List<String> manufacturerList = new ArrayList<String>();
        manufacturerList.add("xiaomi");
        manufacturerList.add("meizu");
        String manufacturer = getPhoneManufacturer();
        return manufacturerList.contains(manufacturer);

    }

    /**
     * Lowercased so the comparison in isExtendScan does not depend on how the manufacturer string
     * is capitalized.
     */
    public String getPhoneManufacturer() {
        return Build.MANUFACTURER.toLowerCase();
    }

    /**
     * Start-up variant of reConnect. It checks the bind flag instead of the stored address and
     * does not set BleManager.unConnect.
     */
    private void isReconnect() {
        if (BleSharedPreferences.getInstance().getIsBind()) {
            if (isBluetoothOpen() == ProtocolUtils.SUCCESS) {//蓝牙已打开
                BleManager.getInstance().reConnect();
            }
        }
    }

    /**
     * BLE support is checked before the power state, so a phone without BLE reports -3 even though
     * its Bluetooth is also not open.
     */
    private int checkBluethoothConection() {
        if (!sTool.isSupportBLE()) {
            return DEVICE_NO_BLUEETOOTH;
        }
        if (!sTool.isBluetoothOpen()) {
            return BLUETOOTH_NOT_OPEN;
        }
        return SUCCESS;
    }

    private boolean checkBluethoothIsAvailable() {
        return checkBluethoothConection() == SUCCESS;
    }

    /**
     * Default scan is a circle scan, which also drops any current connection before scanning.
     */
    public int scanDevices() {
        return scanDevices(true);
    }

    public int scanDevices(boolean mIsCircleScan) {
        // Picks the scan length in milliseconds: 15000 on the two listed manufacturers and 12000
        // elsewhere.
        return scanDevices(mIsCircleScan, isExtendScan() ? 15000L : 12000L);
    }

    public int scanDevices(boolean mIsCircleScan, long scanDuration) {
        if (checkBluethoothIsAvailable()) {
            // A circle scan first disconnects an active link. A one-shot scan (mIsCircleScan
            // false) leaves the connection up.
            if (BleManager.getInstance().isConnBluetoothSuccess() && mIsCircleScan) {
                BleManager.getInstance().disconnectBluethoothConnection();

            }
            sTool.scanLeDeviceByService(mIsCircleScan, RX_SERVICE_UUID, scanDuration);
        }
        // The status is computed again after the scan starts. It returns 0 on success, or -3 or -1
        // when no scan was started.
        return checkBluethoothConection();
    }

    public void clearScanDeviceListener() {
        sTool.clearScanDeviceListener();

    }

    public void removeScanDeviceListener(BleScanTool.ScanDeviceListener l) {
        sTool.removeScanDeviceListener(l);
    }

    public void setScanDeviceListener(BleScanTool.ScanDeviceListener l) {
        sTool.addScanDeviceListener(l);
    }

    /**
     * When Bluetooth is off the request is dropped silently, with no return value or callback from
     * this method.
     */
    public void connect(BleDevice device) {
        if (isBluetoothOpen() == ProtocolUtils.SUCCESS) {
            BleManager.getInstance().connect(device);
        }
    }

    /**
     * Wraps a bare address in a new BleDevice; no other field of the device is set before
     * connecting.
     */
    public void connect(String address) {
        BleDevice device = new BleDevice();
        device.mDeviceAddress = address;
        connect(device);
    }

    /**
     * isDeviceConnected and isConnBluetoothSuccess ask BleManager two separate questions. Setters
     * here gate on the first through isConnectSuccess, while scanDevices uses the second to decide
     * on disconnecting.
     */
    public boolean isDeviceConnected() {
        return BleManager.getInstance().isDeviceConnected();
    }

    public boolean isConnBluetoothSuccess() {
        return BleManager.getInstance().isConnBluetoothSuccess();
    }

    public void setBleListener(AppBleListener l) {
        BleManager.getInstance().setBleListener(l);
    }

    public void removeListener(AppBleListener l) {
        BleManager.getInstance().removeListener(l);
    }

    public void clearListener() {
        BleManager.getInstance().clearListener();
    }

    /*****************************************************
     * Getter And Setter　For Sdk
     *****************************************************/

    public Context getContext() {
        return context;
    }

    /**
     * BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, so callers of
     * getBluethoothEnable need a device that has it.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Calls enable on the adapter and returns its result, which tells whether the request to turn
     * Bluetooth on was started, not whether it has finished.
     */
    public boolean getBluethoothEnable() {
        return getBluetoothAdapter().enable();
    }

    public boolean isScanning() {
        return sTool.isScanning();
    }

    public IWatchDialCallBack getIWatchDialCallBack() {
        return Protocol.getInstance().getIWatchDialCallBack();
    }

    public IShortCutCallBack getIShortCutCallBack() {
        return Protocol.getInstance().getIShortCutCallBack();
    }

    public CopyOnWriteArrayList<IActivityCallBack> getIActivityCallBack() {
        return Protocol.getInstance().getIActivityCallBack();
    }

    /**
     * Returns the listener stored by setiGetLiveDataCallback; it stays null until one is set.
     */
    public IGetLiveDataCallback getiGetLiveDataCallback() {
        return iGetLiveDataCallback;
    }

    public long getActivityDataTime() {
        return mActivityDataTime;
    }

    public void setActivityDataTime(long activityDataTime) {
        mActivityDataTime = activityDataTime;
    }


    /*****************************************************
     *  Interface For APP
     *****************************************************/

    public boolean isIsShowNormalTimeFormat() {
        return DebugConfig.isNormalTimeFormat();
    }

    /**
     * Builds the goal from the current bind id and the stored sport and sleep goals. When no user
     * record exists, those are the defaults from createDefaultUserInfos.
     */
    private Goal getGoal() {
        return new Goal(getBindId(), getSportGoal(), getSleepGoal());
    }

    //设置运动目标
    public int setSportGoal(int sportGoal) {
        if (isConnectSuccess()) {
            Goal goal = getGoal();
            goal.setSport_step(sportGoal);

            Userinfos userinfos = getUserinfos();
            userinfos.setSportData(sportGoal);
            upDataUserInfo(userinfos);

            return writeJsonData(goal, ProtocolEvt.SET_CMD_SPORT_GOAL);
        }
        return ProtocolUtils.getInstance().isAvailable();
    }

    //设置睡眠目标
    public void setSleepGoal(int sleepGoal) {
        Userinfos userinfos = getUserinfos();
        userinfos.setSleepData(sleepGoal);
        upDataUserInfo(userinfos);
    }

    public int getSportGoal() {
        return getUserinfos().getSportData();
    }

    public int getSleepGoal() {
        return getUserinfos().getSleepData();
    }

    /**
     * Fallback user used when the database holds no record with user id 1: 10000 sport goal, 480
     * sleep goal, gender 0, weight 60, height 175, birth date 1 January of the year 25 years
     * before now. It is returned but not saved.
     */
    private Userinfos createDefaultUserInfos() {
        Userinfos userInfos = new Userinfos();
        userInfos.setUserId(1);
        userInfos.setUserName("");
        userInfos.setSportData(10000);
        userInfos.setSleepData(480);
        userInfos.setGender(0);
        userInfos.setWeight(60);
        userInfos.setHeight(175);
        Calendar calendar = Calendar.getInstance();
        // For example, in a current year of 2030 the default birth year becomes 2005.
        userInfos.setYear(calendar.get(Calendar.YEAR) - 25);
        userInfos.setMonth(1);
        userInfos.setDay(1);
        return userInfos;
    }

    /**
     * Always yields a record, either the stored user 1 or a fresh default, so callers can set
     * fields on it without a null check.
     */
    public Userinfos getUserinfos() {
        Userinfos userinfos = DBHelper.getInstance().getUserInfo(1);
        if (userinfos != null) {
            return userinfos;
        }
        return createDefaultUserInfos();
    }

    public void upDataUserInfo(Userinfos userInfos) {
        DBHelper.getInstance().upDataUserInfo(userInfos);
    }

    /**
     * Deletes user 1 only if one is stored. The next getUserinfos then returns the defaults.
     */
    private void deleteUserInfo() {
        if (DBHelper.getInstance().getUserInfo(1) != null) {
            DBHelper.getInstance().deleteUserInfo(1);
        }
    }

    public void setWeekStart(int showNumber) {
        BleSharedPreferences.getInstance().setWeekStart(showNumber);
    }

    //连接设备
    public void reConnect() {
        if ((isBluetoothOpen() == ProtocolUtils.SUCCESS)) {//蓝牙已打开

            if (!android.text.TextUtils.isEmpty(BleSharedPreferences.getInstance().getBindDeviceAddr())) {
                // Sets the BleManager flag before calling reConnect, which BleManager reads during
                // the reconnection.
                BleManager.getInstance().unConnect = true;
                BleManager.getInstance().reConnect();
            }
        }
    }

    //判断蓝牙是否打开
    public int isBluetoothOpen() {
        if (!BleScanTool.getInstance().isBluetoothOpen()) { //蓝牙没开
            return BLUETOOTH_NOT_OPEN;
        }
        return SUCCESS;
    }

    //判断设备是否已连接
    public boolean isConnectSuccess() {
        return BleManager.getInstance().isDeviceConnected();
    }

    public boolean isBluetoothConnection() {
        return SUCCESS == isAvailable();
    }

    //判断是否可以调用APP接口
    public int isAvailable() {
        if (!BleScanTool.getInstance().isBluetoothOpen()) { //蓝牙没开
            return BLUETOOTH_NOT_OPEN;
        }

        if (BleManager.getInstance() != null && !BleManager.getInstance().isDeviceConnected()) { //没连接
            return DEVICE_NOT_CONNECT;
        }

        return SUCCESS;

    }

    //断开设备连接
    public void setUnConnect() {
        BleManager.getInstance().disconnectBluethoothConnection();
    }

    public void clearCommissionCallBack() {
        Protocol.getInstance().clearCommissionCallBack();
    }

    public void clearProtocalCallBack() {
        Protocol.getInstance().clearCallBack();
    }

    public void setNewUnConnect() {
        BleManager.getInstance().disconnectBluethoothConnection();
    }

    public void removeCommissionCallBack(CommissionCallBack commissionCallBack) {
        Protocol.getInstance().removeCommissionCallBack(commissionCallBack);
    }

    public void removeProtocalCallBack(ProtocalCallBack callBack) {
        Protocol.getInstance().removeCallBack(callBack);
    }

    /**
     * BleManager is passed along with the callback so Protocol can tie the callback to the current
     * BLE manager.
     */
    public void setCommissionCallBack(CommissionCallBack commissionCallBack) {
        BleManager ble = BleManager.getInstance();
        Protocol.getInstance().setCommissionCallBack(commissionCallBack, ble);
    }

    public void setProtocalCallBack(ProtocalCallBack callBack) {
        BleManager ble = BleManager.getInstance();
        Protocol.getInstance().setProtocalCallBack(callBack, ble);
    }

    public void setIActivityCallBack(IActivityCallBack iActivityCallBack) {
        Protocol.getInstance().setIActivityCallBack(iActivityCallBack);
    }

    /**
     * Opens an app-started exercise. A SportData record is stored under a timestamp built from the
     * current year and month plus the day, hour, minute and second in the request. That timestamp
     * becomes mActivityDataTime, so later progress and end calls can find the record.
     */
    public int appSwitchDataStart(SwitchDataAppStart switchDataAppStart) {
        showMessage(getSwitchStatus(true, SwitchStatus.START).toString(), MessageType.TYPE_SWITCH_DATA);
        // Only the day and time come from the request. The year and month come from the phone
        // clock, so a request whose day belongs to another month still gets this month.
        long today = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), switchDataAppStart.getDay(), switchDataAppStart.getHour(), switchDataAppStart.getMinute(), switchDataAppStart.getSecond());
        setActivityDataTime(today);

        SportData data = new SportData();
        data.setdId(getBindId());
        data.setDate(today);
        data.setYear(TimeUtils.getYear());
        data.setMonth(TimeUtils.getMonth());
        data.setDay(switchDataAppStart.getDay());
        data.setHour(switchDataAppStart.getHour());
        data.setMinute(switchDataAppStart.getMinute());
        data.setSecond(data.getSecond());
        data.setType(switchDataAppStart.getSportType());
        data.setDeviceSend(false);
        // Stored with isSave 1 and deviceSend false; appSwitchDataEnd later overwrites isSave with
        // the value from the end request.
        data.setIsSave(1);
        addActivityData(data);
        // The local record is written before the start command is sent, so it exists even when the
        // send fails.
        return writeJsonData(switchDataAppStart, ProtocolEvt.SWITCH_APP_STAERT);
    }

    public int appSwitchDataIng(SwitchDataAppIng switchDataAppIng) {
        showMessage(getSwitchStatus(true, SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(switchDataAppIng, ProtocolEvt.SWITCH_APP_ING);
    }

    /**
     * Closes the exercise. The stored record is found by mActivityDataTime and its duration,
     * calories, distance and save flag are filled in and written back. The end command is sent
     * only when connected.
     */
    public int appSwitchDataEnd(final SwitchDataAppEnd switchDataAppEnd) {
        showMessage(getSwitchStatus(true, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        ActivityData bean = getActivityData(getActivityDataTime());
        if (bean != null) {
            long activityStartTime = getActivityDataTime();
            long activityFinishTime = TimeUtils.dateToStamp(TimeUtils.getYear(), TimeUtils.getMonth(), TimeUtils.getDay(), TimeUtils.getHour(), TimeUtils.getMinute(), TimeUtils.getSecond());

            SportData data = GsonUtil.analysisJsonToObject(bean.getActivityData(), SportData.class);
            // Duration in whole seconds from the stored start time to now. For example, start
            // 10:00:00 and finish 10:30:15 give 1815000 ms, which becomes 1815.
            data.setDurations((int) ((activityFinishTime - activityStartTime) / 1000L));
            data.setCalories(switchDataAppEnd.getCalories());
            data.setDistance(switchDataAppEnd.getDistance());
            data.setIsSave(switchDataAppEnd.getIs_save());
            bean.setActivityData(GsonUtil.toJson(data));
            // Rewritten through delete-by-date and re-add, so the record keeps its timestamp key.
            updateActivityData(bean);
        }
        if (isConnectSuccess()) {
            return writeJsonData(switchDataAppEnd, ProtocolEvt.SWITCH_APP_END);
        } else {
            // When disconnected the key is cleared here. When connected it is left as is after the
            // send.
            getInstance().setActivityDataTime(0L);
            return isAvailable();
        }
    }

    public int bleSwitchDataStart(SwitchDataBleStartReply switchDataBleStartReply) {
        showMessage(getSwitchStatus(false, SwitchStatus.START), MessageType.TYPE_SWITCH_DATA);

        return writeJsonData(switchDataBleStartReply, ProtocolEvt.SWITCH_BLE_START_REPLY);
    }

    public int bleSwitchDataIng(SwitchDataBleIngReply switchDataBleIngReply) {
        showMessage(getSwitchStatus(false, SwitchStatus.ING), MessageType.TYPE_SWITCH_DATA);
        // Updates only the distance of the current record and re-stores it through the SportData
        // path, which deletes by the record date and adds a new row.
        ActivityData bean = getActivityData(getActivityDataTime());
        if (bean != null) {
            SportData sportData = GsonUtil.analysisJsonToObject(bean.getActivityData(), SportData.class);
            sportData.setDistance(switchDataBleIngReply.getDistance());
            ProtocolUtils.getInstance().updateActivityData(sportData);
        }
        return writeJsonData(switchDataBleIngReply, ProtocolEvt.SWITCH_BLE_ING_REPLY);
    }

    public int bleSwitchDataEnd(SwitchDataBleEndReply switchDataBleEndReply) {
        showMessage(getSwitchStatus(false, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        // The key is cleared before the connection check, so the exercise is closed locally
        // whether or not the reply reaches the device.
        getInstance().setActivityDataTime(0L);
        if (isConnectSuccess()) {
            return writeJsonData(switchDataBleEndReply, ProtocolEvt.SWITCH_BLE_END_REPLY);
        } else {
            return isAvailable();
        }
    }

    /**
     * The remaining exchange replies and commands share one shape: log the phase, then send the
     * object under its event, with no connection check and no local storage. The boolean passed to
     * getSwitchStatus marks whether the app (true) or the wearable (false) started the exchange.
     */
    public int bleSwitchAppRestore(SwitchDataAppBleRestoreReply switchDataAppBleRestoreReply) {
        showMessage(getSwitchStatus(true, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(switchDataAppBleRestoreReply, ProtocolEvt.SWITCH_APP_BLE_RESTORE_REPLY);
    }

    public int bleSwitchAppPause(SwitchDataAppBlePauseReply switchDataAppBlePauseReply) {
        showMessage(getSwitchStatus(true, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(switchDataAppBlePauseReply, ProtocolEvt.SWITCH_APP_BLE_PAUSE_REPLY);
    }

    public int bleSwitchAppEnd(SwitchDataAppBleEndReply switchDataAppBleEndReply) {
        showMessage(getSwitchStatus(true, SwitchStatus.END), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(switchDataAppBleEndReply, ProtocolEvt.SWITCH_APP_BLE_END_REPLY);
    }

    public int bleSwitchPauseReply(SwitchDataBlePauseReply switchDataBlePauseReply) {
        showMessage(getSwitchStatus(false, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(switchDataBlePauseReply, ProtocolEvt.SWITCH_BLE_PAUSE_REPLY);
    }

    public int bleSwitchRestoreReply(SwitchDataBleRestoreReply switchDataBleRestoreReply) {
        showMessage(getSwitchStatus(false, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(switchDataBleRestoreReply, ProtocolEvt.SWITCH_BLE_RESTORE_REPLY);
    }

    public int appSwitchPause(SwitchDataAppPause switchDataAppPause) {
        showMessage(getSwitchStatus(true, SwitchStatus.PAUSE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(switchDataAppPause, ProtocolEvt.SWITCH_APP_PAUSE);
    }

    public int appSwitchRestore(SwitchDataAppRestore switchDataAppRestore) {
        showMessage(getSwitchStatus(true, SwitchStatus.RESTORE), MessageType.TYPE_SWITCH_DATA);
        return writeJsonData(switchDataAppRestore, ProtocolEvt.SWITCH_APP_RESTORE);
    }

    /**
     * Builds a multi-line status text: who started the exchange, the phase, then whether Bluetooth
     * is on, whether a device is connected and whether the GPS provider is enabled.
     */
    private StringBuilder getSwitchStatus(boolean isApp, SwitchStatus switchStatus) {
        StringBuilder status = new StringBuilder();
        if (isApp) {
            status.append("\napp发起的交换运动运动");
        } else {
            status.append("\n手环发起的交换运动运动");
        }
        switch (switchStatus) {
            case START:
                status.append("开始");
                break;

            case ING:
                status.append("进行中");
                break;

            case PAUSE:
                status.append("暂停");
                break;

            case RESTORE:
                status.append("恢复");
                break;

            case END:
                status.append("结束");
                break;
        }
        status.append("\n蓝牙状态:" + (BleScanTool.getInstance().isBluetoothOpen() ? "开启" : "关闭"));
        status.append("\n蓝牙连接状态:" + (BleManager.getInstance().isDeviceConnected() ? "连接" : "断开"));
        // Reads the stored Context, so this fails if init has not run.
        LocationManager mLocManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        status.append("\nGPS状态:" + (!mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "关闭" : "开启"));
        return status;
    }

    public void enforceUnBind() {
        enforceUnBind(true);
    }

    /**
     * Local unbind: bind mode 0 is sent, all stored preferences are cleared (including the bound
     * address that getBindId relies on), and then the link is dropped. The device is not told to
     * remove the bond.
     */
    public void enforceUnBind(boolean isDel) {
        setBindMode(0);
        BleSharedPreferences.getInstance().clearData();
        setUnConnect();
    }

    public void firstStartSyncHealthData() {
        synchPresenter.firstStartSyncHealthData();
    }

    public void setIBindCodeCallBack(IBindCodeCallBack iBindCodeCallBack) {
        Protocol.getInstance().setIBindCodeCallBack(iBindCodeCallBack);
    }

    public void removeIBindCodeCallBack() {
        Protocol.getInstance().removeIBindCodeCallBack();
    }

    public void setIWatchDialCallBack(IWatchDialCallBack watchDialCallBack) {
        Protocol.getInstance().setIWatchDialCallBack(watchDialCallBack);
    }

    public void removeIWatchDialCallBack() {
        Protocol.getInstance().removeIWatchDialCallBack();
    }

    public void setIShortCutCallBack(IShortCutCallBack shortCutCallBack) {
        Protocol.getInstance().setIShortCutCallBack(shortCutCallBack);
    }

    public void removeIShortCutCallBack() {
        Protocol.getInstance().removeIShortCutCallBack();
    }

    public void removeIActivityCallBack(IActivityCallBack iActivityCallBack) {
        Protocol.getInstance().removeIActivityCallBack(iActivityCallBack);
    }

    public void setISynConfigCallBack(ISynConfigCallBack synConfigCallBack) {
        Protocol.getInstance().setISynConfigCallBack(synConfigCallBack);
    }

    /**
     * Clearing is done by setting the callback to null in Protocol rather than through a dedicated
     * remove call.
     */
    public void removeISynConfigCallBack() {
        Protocol.getInstance().setISynConfigCallBack(null);
    }

    public void setISyncHealthDataInter(ISyncHealthDataInter syncHealthDataInter) {
        HealthDataPresenter.getInstance().setISyncHealthDataInter(syncHealthDataInter);
    }

    /**
     * Removing inside the loop is allowed here, because a CopyOnWriteArrayList iterator walks a
     * snapshot and never throws ConcurrentModificationException.
     */
    public void clearExFunctionCallBack() {
        if (mExFunctionCallBacks != null && mExFunctionCallBacks.size() > 0) {
            for (IExFunctionCallBack iExFunctionCallBack : mExFunctionCallBacks) {
                mExFunctionCallBacks.remove(iExFunctionCallBack);
            }
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener appears at most once.
     */
    public void setExFunctionCallBack(IExFunctionCallBack iExFunctionCallBack) {
        if (iExFunctionCallBack != null && !mExFunctionCallBacks.contains(iExFunctionCallBack)) {
            mExFunctionCallBacks.add(iExFunctionCallBack);
        }
    }

    /**
     * A null listener is ignored. Removal is by equals, as with any List.
     */
    public void removeExFunctionCallBack(IExFunctionCallBack iExFunctionCallBack) {
        if (iExFunctionCallBack == null) {
            return;
        }
        if (mExFunctionCallBacks.contains(iExFunctionCallBack)) {
            mExFunctionCallBacks.remove(iExFunctionCallBack);
        }
    }

    /**
     * Returns the live list, so changes by the caller affect the registered listeners.
     */
    public CopyOnWriteArrayList<IExFunctionCallBack> getExFunctionCallBacks() {
        return mExFunctionCallBacks;
    }

    /**
     * Mode is handed directly to Protocol. init passes 1 for a bound device and 0 otherwise.
     */
    public void setBindMode(int mode) {
        Protocol.getInstance().SetMode(mode);
    }

    /**
     * Phone number and message are converted to byte arrays using the configured charset before
     * being passed to ProtocolSetCmd.
     */
    public int setCallEvt(String phoneNumber, String message) {
        if (isConnectSuccess()) {
            return ProtocolSetCmd.getInstance().ProtocolSetCallEvt(ByteDataConvertUtil.StringToByte(phoneNumber, CHAR_ENCODE), ByteDataConvertUtil.StringToByte(message, CHAR_ENCODE));
        }
        return isAvailable();
    }

    /**
     * Each byte field is built through DeviceMessageNoticeUtil: the title from phoneNumber, the
     * number field from message, and the content from smsId, then converted with the configured
     * charset. count is passed through unchanged.
     */
    public int setSmsEvt(int count, String phoneNumber, String message, String smsId) {
        if (isConnectSuccess()) {
            return ProtocolSetCmd.getInstance().ProtocolSetNoticeEvt(count, ByteDataConvertUtil.StringToByte(DeviceMessageNoticeUtil.getTitle(phoneNumber), CHAR_ENCODE), ByteDataConvertUtil.StringToByte(DeviceMessageNoticeUtil.getPhoneNumber(message), CHAR_ENCODE), ByteDataConvertUtil.StringToByte(DeviceMessageNoticeUtil.getContent(smsId), CHAR_ENCODE));
        }
        return isAvailable();
    }

    public int stopCall() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_NOTICE_STOP_CALL);
        }
        return isAvailable();
    }

    /**
     * Sends the current phone time; the true argument is passed to SystemClock.getCurrentClock.
     */
    public int setClock() {
        if (isConnectSuccess()) {
            return writeJsonData(new SystemClock().getCurrentClock(true), ProtocolEvt.SET_CMD_TIME);
        }
        return isAvailable();
    }

    public int setScreenBrightness(int screenBrightness) {
        return setScreenBrightness(1, screenBrightness);
    }

    /**
     * Brightness is clamped to 0..100 before being saved and sent: -5 becomes 0, 150 becomes 100,
     * and 40 stays 40.
     */
    public int setScreenBrightness(int ops, int screenBrightness) {
        if (isConnectSuccess()) {
            if (screenBrightness <= 0) {
                screenBrightness = 0;
            } else if (screenBrightness >= 100) {
                screenBrightness = 100;
            }
            ScreenBrightness sb = new ScreenBrightness(screenBrightness);
            sb.opera = ops;
            // Saved only on the connected path, so a call made while disconnected leaves the
            // stored value unchanged.
            BleSharedPreferences.getInstance().setScreenBrightness(screenBrightness);
            return writeJsonData(sb, ProtocolEvt.JSON_SET_SCREEN_BRIGHTNESS);
        }
        return isAvailable();
    }

    public int getScreenBrightness() {
        return BleSharedPreferences.getInstance().getScreenBrightness();
    }

    /**
     * These request-only methods send a base GET or SET event with both reserve values 0. Any data
     * comes back later through Protocol callbacks, not through the return value.
     */
    public int getDeviceInfo() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_DEVICE_INFO);
        }
        return isAvailable();
    }

    public int getMacAddress() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_MAC_ADDR);
        }
        return isAvailable();
    }

    public int clearBondInfo() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.CLEAN_BOND_INFO);
        }
        return isAvailable();
    }

    /**
     * Marks in preferences that user info and goals were set, stores every field in user record 1,
     * then sends the record.
     */
    public int setUserInfoAndGoal(String userName, int age, int birthMonth, int birthDay, int weight, int height, int gender, int sportData, int sleepData) {
        if (isConnectSuccess()) {
            BleSharedPreferences.getInstance().setUserInfoAndGoal(true);
            Userinfos userinfos = getUserinfos();
            userinfos.setUserName(userName);
            userinfos.setYear(age);
            userinfos.setMonth(birthMonth);
            userinfos.setDay(birthDay);
            userinfos.setWeight(weight);
            userinfos.setHeight(height);
            userinfos.setGender(gender);
            userinfos.setSportData(sportData);
            userinfos.setSleepData(sleepData);
            upDataUserInfo(userinfos);

            // The record is saved before this line, so the database call receives the weight as
            // entered, while the device gets it scaled by 100. For example, 60 is stored as 60 and
            // sent as 6000.
            userinfos.setWeight(weight * 100);
            return writeJsonData(userinfos, ProtocolEvt.SET_CMD_USER_INFO);
        }
        return isAvailable();
    }

    /**
     * Null is ignored and the result code from the delegate is dropped.
     */
    public void setUserInfoAndGoal(Userinfos userinfos) {
        if (userinfos != null) {
            setUserInfoAndGoal(userinfos.getUserName(), userinfos.getYear(), userinfos.getMonth(), userinfos.getDay(),
                    userinfos.getWeight(), userinfos.getHeight(), userinfos.getGender(), userinfos.getSportData(),
                    userinfos.getSleepData());
        }
    }

    /**
     * Same as setUserInfoAndGoal minus the goals and the preference flag; the weight is again sent
     * scaled by 100.
     */
    public int setUserinfo(String userName, int age, int birthMonth, int birthDay, int weight, int height, int gender) {
        if (isConnectSuccess()) {
            Userinfos userinfos = getUserinfos();
            userinfos.setUserName(userName);
            userinfos.setYear(age);
            userinfos.setMonth(birthMonth);
            userinfos.setDay(birthDay);
            userinfos.setWeight(weight);
            userinfos.setHeight(height);
            userinfos.setGender(gender);
            upDataUserInfo(userinfos);

            userinfos.setWeight(weight * 100);
            return writeJsonData(userinfos, ProtocolEvt.SET_CMD_USER_INFO);
        }
        return isAvailable();
    }

    public void setUserinfo(Userinfos userinfos) {
        if (userinfos != null) {
            setUserinfo(userinfos.getUserName(), userinfos.getYear(), userinfos.getMonth(), userinfos.getDay(),
                    userinfos.getWeight(), userinfos.getHeight(), userinfos.getGender());
        }
    }

    /**
     * Replaces every alarm on the device. Only the return of ProtocolSetAlarmEnd is returned; the
     * codes from the individual alarm writes are dropped.
     */
    public int setAlarm(List<Alarm> alarms) {
        if (isConnectSuccess()) {
            // The clean command goes first, then alarms are written, and ProtocolSetAlarmEnd
            // closes the sequence on both branches.
            ProtocolSetCmd.getInstance().ProtooclCleanAlarm();
            // An all-false weekday array. AlarmNotify.tobyte turns it, with the switch off, into
            // the repetition value used for cleared slots.
            boolean[] weeks = new boolean[7];
            for (int i = 0; i < 7; i++) {
                weeks[i] = false;
            }
            // With no alarms given, ten placeholder alarms with ids 1 to 10 are written, each with
            // status 170, switched off and with no weekdays. The local alarm table is then
            // emptied.
            if (alarms == null || alarms.size() <= 0) {
                for (int i = 1; i <= 10; i++) {
                    AlarmNotify notify = new AlarmNotify(getBindId(), i, false, 170, 7, 8, 30, AlarmNotify.tobyte(weeks, false), 0);
                    writeJsonData(notify, ProtocolEvt.FUNC_ADD_ALARM);
                }
                DBHelper.getInstance().clearAlarms();
                return ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            } else {
                // Before adding new alarms, every alarm saved for this bind id is rewritten to the
                // device with status 170 and the off/no-weekday repetition value.
                List<AlarmNotify> list = DBHelper.getInstance().getAllAlarms(getBindId());
                if (list != null && list.size() > 0) {
                    for (AlarmNotify alarmNotify : list) {
                        alarmNotify.setAlarmStatus(170);
                        alarmNotify.setAlarmRepetitions(AlarmNotify.tobyte(weeks, false));
                        writeJsonData(alarmNotify, ProtocolEvt.FUNC_ADD_ALARM);
                    }
                }
                // The local table is cleared only after the old alarms were sent, so the loop
                // above could still read them.
                DBHelper.getInstance().clearAlarms();

                // New alarms are written with status 85 and a snooze of 0. Each one is stored
                // locally right after its write, marked as synced.
                for (Alarm alarm : alarms) {
                    AlarmNotify notify = new AlarmNotify();
                    notify.setDId(getBindId());
                    notify.setIsSync(true);
                    notify.setAlarmId(alarm.getAlarmId());
                    notify.setAlarmHour(alarm.getAlarmHour());
                    notify.setAlarmMinute(alarm.getAlarmMinute());
                    notify.setAlarmStatus(85);
                    notify.setAlarmSnoozeDuration(0);
                    notify.setAlarmType(AlarmNotify.getType(alarm.getAlarmType()));
                    notify.setAlarmRepetitions(AlarmNotify.tobyte(alarm.getWeek(), alarm.isOff_on()));
                    writeJsonData(notify, ProtocolEvt.FUNC_ADD_ALARM);
                    DBHelper.getInstance().addAlarm(notify);
                }
                return ProtocolSetCmd.getInstance().ProtocolSetAlarmEnd();
            }
        }
        return isAvailable();
    }

    /**
     * Converts stored alarms back to Alarm objects, splitting the repetition value with getOnOff
     * and getWeeks. It returns null, not an empty list, when nothing is stored.
     */
    public List<Alarm> getAllAlarms() {

        List<AlarmNotify> list = DBHelper.getInstance().getAllAlarms(getBindId());
        if (list != null && list.size() > 0) {
            List<Alarm> alarmList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                Alarm alarm = new Alarm();
                alarm.setAlarmHour(list.get(i).getAlarmHour());
                alarm.setAlarmMinute(list.get(i).getAlarmMinute());
                alarm.setAlarmType(list.get(i).getAlarmType());
                alarm.setOff_on(getOnOff(list.get(i).getAlarmRepetitions()));
                alarm.setWeek(getWeeks(list.get(i).getAlarmRepetitions()));
                alarm.setSync(list.get(i).getIsSync());
                alarm.setAlarmId(list.get(i).getAlarmId());
                alarmList.add(alarm);
            }
            return alarmList;
        }
        return null;
    }


    /**
     * Stores the mode with both delays fixed at 2, then sends the same object.
     */
    public int setAntilost(int enable) {
        if (isConnectSuccess()) {
            AntilostInfos info = new AntilostInfos();
            info.setDId(getBindId());
            info.setMode(enable);
            info.setAnti_disconnect_delay(2);//默认值2
            info.setAnti_delay(2);//默认值2
            DBHelper.getInstance().addAntilostInfos(info);
            return writeJsonData(info, ProtocolEvt.SET_CMD_LOST_FIND);
        }
        return isAvailable();
    }

    /**
     * Falls back to a new object built only from the bind id when nothing is stored.
     */
    public AntilostInfos getAntilostInfos() {
        AntilostInfos antilostInfos = DBHelper.getInstance().getAntilostInfos(getBindId());
        if (antilostInfos != null) {
            return antilostInfos;
        }
        return new AntilostInfos(getBindId());
    }

    /**
     * Builds a raw command and writes it directly through BleManager, bypassing Protocol. The
     * fields after the two header bytes are mode, one image byte, and three 16-bit values in
     * little-endian order. For example, unConnectVoice 300 (0x012C) is sent as 0x2C then 0x01.
     * Values above 65535 lose their upper bits, and the image value keeps only its low byte.
     */
    public void setCustomAntiLostPara(int mode, int unConnectImg, int unConnectVoice, int unConnectVibrate, int left5minImg) {
        if (!isConnectSuccess()) {
            return;
        }
        byte[] cmd = BaseCmdUtil.createCmd((byte) 3, (byte) 0xe1, (byte) mode, (byte) unConnectImg, (byte) unConnectVoice, (byte) (unConnectVoice >> 8),  //unconnect_voice, 2byte, 小端格式
                (byte) unConnectVibrate, (byte) (unConnectVibrate >> 8),  //unconnect_vibrate, 2byte 小端格式
                (byte) left5minImg, (byte) (left5minImg >> 8));    //5min_not_vibrate, 2byte

        BleManager.getInstance().write(cmd);
    }

    /**
     * Short form that zeroes the image, vibration and five-minute fields.
     */
    public void setCustomAntiLostPara(int mode, int unConnectVoice) {
        setCustomAntiLostPara(mode, 0, unConnectVoice, 0, 0);
    }

    public void setCustomAntiLostSwitch(boolean on) {
        if (!isConnectSuccess()) {
            return;
        }
        // Switch byte is 1 for on and 0 for off, sent under the same command group as the
        // parameter command.
        byte[] cmd = BaseCmdUtil.createCmd((byte) 3, (byte) 0xe2, on ? (byte) 1 : (byte) 0);
        BleManager.getInstance().write(cmd);
    }

    public void setDefaultUnit() {
        unitPresenter.setDefaultUnit();
    }

    public int setUint(int distance, int weight, int temperature, int timeFormat) {
        return unitPresenter.setUint(distance, weight, temperature, timeFormat);
    }

    public int setUint(int timeFormat) {
        return unitPresenter.setUint(timeFormat);
    }

    public int setUnit() {
        return unitPresenter.setUnit();
    }

    public int setUnit(Units units, boolean isAddToDb) {
        return unitPresenter.setUnit(units, isAddToDb);
    }

    /**
     * Only the mode is changed on the current units. The false flag is passed on to the presenter,
     * as in setUnit(Units, boolean).
     */
    public void setUnitToDb(int unit) {
        Units units = getUnits();
        units.setModes(unit);
        unitPresenter.setUnit(units, false);
    }


    public String getLogSaveName() {
        // A null or empty name falls back to "SolmeZa".
        if (android.text.TextUtils.isEmpty(mLogSaveName)) {
            return "SolmeZa";
        }
        return mLogSaveName;
    }

    public void setLogSaveName(String name) {
        mLogSaveName = name;
    }

    /**
     * Saves the mode for the bound device, then sends it; both steps happen only when connected.
     */
    public int setDisplayMode(int mode) {
        if (isConnectSuccess()) {
            DisplayMode displayMode = new DisplayMode(getBindId(), mode);
            DBHelper.getInstance().addScreenMode(displayMode);
            return writeJsonData(displayMode, ProtocolEvt.SET_CMD_DISPLAY_MODE);

        }
        return isAvailable();
    }

    /**
     * Default when nothing is stored is the horizontal mode from Constants. getHandMode likewise
     * defaults to the left hand.
     */
    public int getDisplayMode() {
        DisplayMode displayMode = DBHelper.getInstance().getScreenMode(getBindId());
        if (displayMode != null) {
            return displayMode.getMode();
        }
        return Constants.HORIZONTAL_SCREEN_MODE;
    }

    public int setHandMode(int mode) {
        if (isConnectSuccess()) {
            HandParam handParam = new HandParam(getBindId(), mode);
            DBHelper.getInstance().addHandMode(handParam);
            return writeJsonData(handParam, ProtocolEvt.SET_CMD_HAND);
        }
        return isAvailable();
    }


    public int getHandMode() {
        HandParam handParam = DBHelper.getInstance().getHandMode(getBindId());
        if (handParam != null) {
            return handParam.getHand();
        }
        return Constants.HAND_MODE_LEFT;
    }

    public int reStartDevice() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.REBOOT_CMD);
        }
        return isAvailable();
    }

    /**
     * Shortcut settings are kept as JSON in preferences. An empty value gives a new default
     * Shortcut, so the result is never null for an empty store.
     */
    public Shortcut getShortCut() {
        Shortcut shortcut;
        String shortcutStr = BleSharedPreferences.getInstance().getShortcut();
        if (TextUtils.isEmpty(shortcutStr)) {
            shortcut = new Shortcut();
        } else {
            shortcut = GsonUtil.analysisJsonToObject(shortcutStr, Shortcut.class);
        }
        return shortcut;
    }

    public int setShortCut(Shortcut shortCut) {
        if (isConnectSuccess()) {
            BleSharedPreferences.getInstance().setShortcut(GsonUtil.toJson(shortCut));
            return writeJsonData(shortCut, ProtocolEvt.SET_CMD_SHORTCUT);
        }
        return isAvailable();
    }

    public int startPhoto() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_PHOTO_START);
        }
        return isAvailable();
    }

    public int stopPhoto() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_PHOTO_STOP);
        }
        return isAvailable();
    }

    /**
     * Resets Protocol's device-success flag before sending the bind request. A code that
     * ProtocolError does not map to SUCCESS is reported to EventStat as a bind failure and still
     * returned.
     */
    public int setBind(DeviceBind bind) {
        if (isConnectSuccess()) {
            Protocol.getInstance().getDeviceSuccess = false;
            int code = writeJsonData(bind, ProtocolEvt.BIND_CMD_REQUEST);
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(code)) {
                EventStat.onBindFailed("error:" + code);
            }
            return code;
        }
        return isAvailable();
    }

    public boolean getBindStatus() {
        return BleSharedPreferences.getInstance().getIsBind();
    }

    public int startFindDevice() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_FIND_DEVICE_START);
        }
        return isAvailable();
    }

    public int stopFindDevice() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_FIND_DEVICE_STOP);
        }
        return isAvailable();
    }

    /**
     * Reads the raw system setting and is true only when it is exactly "24". An unset value reads
     * as null and gives false.
     */
    public boolean is24() {
        String strTimeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if ("24".equals(strTimeFormat)) {//默认获取时间方式 24小时 12小时
            return true;
        }
        return false;
    }

    /**
     * Unlike is24, Android's DateFormat falls back to the locale default when the system setting
     * is unset.
     */
    public boolean is24HourFormat() {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * The auth codes are saved as JSON in preferences before being sent.
     */
    public int setBindAuth(int[] auths) {
        if (isConnectSuccess()) {
            BindAuth bindAuth = new BindAuth(auths);
            BleSharedPreferences.getInstance().setBindAuthCode(GsonUtil.toJson(bindAuth));
            return writeJsonData(bindAuth, ProtocolEvt.BIND_CMD_AUTH);
        }
        return isAvailable();
    }

    /**
     * The cleanData choice is stored before the remove command is sent. A failing code is reported
     * to EventStat as an unbind failure and returned.
     */
    public int setUnBind(boolean cleanData) {
        if (isConnectSuccess()) {
            BleSharedPreferences.getInstance().setCleanData(cleanData);
            int code = sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.BIND_CMD_REMOVE);
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(code)) {
                EventStat.onUnbindFailed("error:" + code);
            }
            return code;
        }
        return isAvailable();
    }

    /**
     * Starts the retry-driven bind. It clears the refused flag and the stored bind-request result
     * first, so a previous outcome cannot end the new attempt early.
     */
    public void setBind() {
        isRefused = false;
        BleSharedPreferences.getInstance().setBindCmdRequestResult(false);
        RetryBindTimer.startBind();
    }

    public void setCanConnect(boolean isCanConnect) {
        BleSharedPreferences.getInstance().setIsCanConnect(isCanConnect);
    }

    public int setUnBind() {
        return setUnBind(true);
    }

    /**
     * Sends an empty JSON object under the activity-count event.
     */
    public int setGetActivityCount() {
        if (isConnectSuccess()) {
            return writeJsonData(ProtocolEvt.JSON_GET_ACTIVITY_COUNT);
        }
        return isAvailable();
    }

    /**
     * Starts activity sync only when connected. Failures are logged and reported to EventStat;
     * nothing is returned to the caller.
     */
    public void startSyncActivityData() {
        if (isConnectSuccess()) {
            MessageType type = MessageType.TYPE_SYNC_HEALTH;
            showMessage("同步活动数据", type);
            int code = Protocol.getInstance().startSyncActivityData();
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(code)) {
                EventStat.onSyncFailed("sync_activity", "error:" + code);
                showMessage("[startSyncActivityData] failed, error=" + code, type);
            }
        } else {
            showMessage("[startSyncActivityData] failed, connect status is invalid.", MessageType.TYPE_SYNC_HEALTH);
        }
    }

    public void stopSyncActivityData() {
        if (isConnectSuccess()) {
            Protocol.getInstance().stopSyncActivityData();
        }
    }

    public void showMessage(Object msg) {
        showMessage(msg, MessageType.TYPE_COMMON);
    }

    public void showMessage(Object msg, MessageType type) {
    }

    /**
     * The preference is updated only on the connected path, together with the send.
     */
    public int setSos(boolean isOpen) {
        if (isConnectSuccess()) {
            OneKeySos sos = new OneKeySos();
            sos.setOnOff(isOpen);
            BleSharedPreferences.getInstance().setSos(isOpen);
            return writeJsonData(sos, ProtocolEvt.SET_CMD_ONEKEY_SOS);
        }
        return isAvailable();
    }

    public boolean getSos() {
        return BleSharedPreferences.getInstance().getSos();
    }

    //筛选某段时间的运动数据
    public List<SportData> getActivityDataByDate(long startDate, long endDate) {
        List<ActivityData> activityDatas = DBHelper.getInstance().getActivityDataByDate(getBindId(), startDate, endDate);
        return getSportDataList(activityDatas);
    }

    /**
     * Wraps the SportData as JSON in an ActivityData row keyed by its own date and the current
     * bind id.
     */
    public void addActivityData(SportData data) {
        if (data == null) {
            return;
        }
        ActivityData bean = new ActivityData();
        bean.setDId(getBindId());
        bean.setDate(data.getDate());
        bean.setActivityData(GsonUtil.toJson(data));
        addActivityData(bean);
    }

    //获取所有的运动数据
    public List<SportData> getAllActivityData() {
        List<ActivityData> activityDatas = DBHelper.getInstance().getAllActivityData(getBindId());
        return getSportDataList(activityDatas);
    }

    /**
     * Returns null both when no row exists and when the row has empty JSON.
     */
    public SportData getActivityDataByDate(long date) {
        ActivityData activityData = DBHelper.getInstance().getActivityDataByDate(getBindId(), date);
        if (activityData != null && !TextUtils.isEmpty(activityData.getActivityData())) {
            return GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
        }
        return null;
    }

    /**
     * The single-argument form passes 0 as the extra query parameter.
     */
    public List<SportData> getActivityDataByWeek(int week) {
        List<ActivityData> activityDatas = DBHelper.getInstance().getActivityDataByWeek(getBindId(), week, 0);
        return getSportDataList(activityDatas);
    }

    public List<SportData> getActivityDataByWeek(int year, int month) {
        List<ActivityData> activityDatas = DBHelper.getInstance().getActivityDataByWeek(getBindId(), year, month);
        return getSportDataList(activityDatas);
    }

    public List<SportData> getActivityDataByMonth(int year, int month) {

        List<ActivityData> activityDatas = DBHelper.getInstance().getActivityDataByMonth(getBindId(), year, month);
        return getSportDataList(activityDatas);
    }

    public List<SportData> getActivityDataByDay(int year, int month, int day) {
        List<ActivityData> activityDatas = DBHelper.getInstance().getActivityDataByDay(getBindId(), year, month, day);
        return getSportDataList(activityDatas);
    }

    public List<SportData> getActivityDataByYear(int year) {
        List<ActivityData> activityDatas = DBHelper.getInstance().getActivityDataByYear(getBindId(), year);
        return getSportDataList(activityDatas);
    }

    /**
     * Returns null for a null or empty input. If every entry is skipped, it returns an empty list
     * instead.
     */
    private List<SportData> getSportDataList(List<ActivityData> activityDatas) {
        if (activityDatas != null && activityDatas.size() > 0) {
            List<SportData> sportDataList = new ArrayList<>();
            for (ActivityData bean : activityDatas) {
                SportData data = GsonUtil.analysisJsonToObject(bean.getActivityData(), SportData.class);
                // A zero year, month or day marks an entry as incomplete, and it is left out. For
                // example, JSON with day 0 never reaches the result.
                if (data.getYear() == 0 || data.getMonth() == 0 || data.getDay() == 0) {
                    continue;
                }
                sportDataList.add(data);
            }
            return sportDataList;
        }
        return null;
    }

    //删除某天的运动数据
    public void deleteActivityData(long date) {
        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), date);
    }

    /**
     * Converts the day to start and end timestamps through TimeUtils, then deletes every activity
     * row for the bound device in that range.
     */
    public void deleteActivityDataByDay(int year, int month, int day) {
        long dateStart = TimeUtils.getDateToStampStart(year, month, day);
        long dateEnd = TimeUtils.getDateToStampEnd(year, month, day);
        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), dateStart, dateEnd);
    }

    //修改某天的运动数据
    public void updateActivityData(SportData data) {
        if (data == null) {
            return;
        }
        deleteActivityData(data.getDate());

        addActivityData(data);
    }

    private void updateActivityData(ActivityData bean) {
        updateActivityData(bean, true);
    }

    /**
     * With isAdd false this only deletes; both callers in this class pass true.
     */
    private void updateActivityData(ActivityData bean, boolean isAdd) {
        if (bean == null) {
            return;
        }
        deleteActivityData(bean.getDate());
        if (isAdd) {
            addActivityData(bean);
        }
    }

    private void addActivityData(ActivityData bean) {
        if (bean == null) {
            return;
        }
        DBHelper.getInstance().addActivityData(bean);
    }

    public ActivityData getActivityData(long date) {
        return DBHelper.getInstance().getActivityDataByDate(getBindId(), date);
    }

    /**
     * Returns the decoded record, or null when no row exists for the timestamp.
     */
    public SportData getSportDataData(long time) {
        ActivityData activityData = getActivityData(time);
        SportData chartData = null;
        if (activityData != null) {
            SportData sportData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
            chartData = sportData;
        }
        return chartData;
    }

    /**
     * Sets a preference flag before asking for the activity count, so the count reply handler can
     * tell a one-key sync from a plain count request.
     */
    public int oneKeyStartSyncActivityData() {
        if (isConnectSuccess()) {
            BleSharedPreferences.getInstance().setOneKeyStartSyncActivityData(true);
            return setGetActivityCount();
        }
        return isAvailable();
    }

    public Units getUnits() {
        return unitPresenter.getUnits();
    }

    /**
     * Sends the default-config event only when connected; nothing is changed locally.
     */
    public int setDefaultConfig() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_CMD_DEFAULT_CONFIG);
        }
        return isAvailable();
    }

    /**
     * Defaults to "off" for the bound device when nothing is stored.
     */
    public FindPhoneOnOff getFindPhone() {
        FindPhoneOnOff findPhone = DBHelper.getInstance().getFindPhone(getBindId());
        if (findPhone != null) {
            return findPhone;
        }
        return new FindPhoneOnOff(getBindId(), false);
    }

    public int setFindPhone(boolean isOpen) {
        if (isConnectSuccess()) {
            FindPhoneOnOff phoneOnOff = new FindPhoneOnOff(getBindId(), isOpen);
            DBHelper.getInstance().addFindPhone(phoneOnOff);
            return writeJsonData(phoneOnOff, ProtocolEvt.SET_CMD_FIND_PHONE);
        }
        return isAvailable();
    }

    public int setMusicOnoff(boolean isOpen) {
        if (isConnectSuccess()) {
            MusicOnoff musicOnoff = new MusicOnoff(getBindId(), isOpen);
            DBHelper.getInstance().addMusicOnoff(musicOnoff);
            return writeJsonData(musicOnoff, ProtocolEvt.SET_CMD_MUSIC_ONOFF);
        }
        return isAvailable();
    }

    public boolean getMusicOnoff() {
        MusicOnoff music = DBHelper.getInstance().getMusicOnoff(getBindId());
        if (music != null) {
            return music.getOnOff();
        }
        return false;
    }

    /**
     * The stored playback flag counts only while music control is switched on; otherwise this
     * reports false.
     */
    public boolean getMusicControlStatus() {
        if (getMusicOnoff()) {
            return BleSharedPreferences.getInstance().getMusicControlStatus();
        }
        return false;
    }

    /**
     * The playback flag is saved before the event is sent, so it reflects the request rather than
     * the device reply.
     */
    public int startMusic() {
        if (isConnectSuccess()) {
            BleSharedPreferences.getInstance().setMusicControlStatus(true);
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_MUSIC_START);

        }
        return isAvailable();
    }

    public int stopMusic() {
        if (isConnectSuccess()) {
            BleSharedPreferences.getInstance().setMusicControlStatus(false);
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_MUSIC_STOP);
        }
        return isAvailable();
    }

    /**
     * Returns -1 when no device address is stored or the address has no UserDeivce row with an id.
     * Every per-device query and insert in this class uses this value as its device key.
     */
    public long getBindId() {
        long id = -1;
        String mac = BleSharedPreferences.getInstance().getBindDeviceAddr();
        if (!TextUtils.isEmpty(mac)) {
            UserDeivce userDeivce = DBHelper.getInstance().getIdByMac(mac);
            if (userDeivce != null && userDeivce.getId() != null) {
                id = userDeivce.getId();
            }
        }
        return id;
    }

    /**
     * Registers a MAC address for the fixed user id 1. Addresses already present for that user are
     * not added again.
     */
    public void addUserDeivce(String mac) {
        if (!DBHelper.getInstance().isUserDeivceSaved(1)) {
            UserDeivce deivce = new UserDeivce();
            deivce.setUserId(1);
            deivce.setMacAddress(mac);
            DBHelper.getInstance().addUserDeivce(deivce);
        } else {
            List<UserDeivce> bindDeivces = DBHelper.getInstance().getAllUserDeivce(1);
            boolean isHas = false;
            // Scans the whole list even after a match; a stored row with a null address would fail
            // on the equals call.
            for (int i = 0; i < bindDeivces.size(); i++) {
                if (bindDeivces.get(i).getMacAddress().equals(mac)) {
                    isHas = true;
                }
            }
            if (!isHas) {
                UserDeivce deivce = new UserDeivce();
                deivce.setUserId(1);
                deivce.setMacAddress(mac);
                DBHelper.getInstance().addUserDeivce(deivce);
            }
        }
    }

    //添加基本信息
    public void addBasicInfos(BasicInfos basicInfos) {
        basicInfos.setDId(getBindId());
        basicInfos.setMacAddress(BleSharedPreferences.getInstance().getBindDeviceAddr());
        basicInfos.setBasicName(BleSharedPreferences.getInstance().getDeviceName());

        DBHelper.getInstance().addBasicInfos(basicInfos);
    }

    public BasicInfos getDeviceByDb() {
        return DBHelper.getInstance().getBasicInfos(getBindId());
    }

    /**
     * Function info is kept as JSON in preferences. getFunctionInfosByDb returns null when nothing
     * has been stored yet.
     */
    public void addFunctionInfos(FunctionInfos functionInfos) {
        BleSharedPreferences.getInstance().setFunctionInfos(GsonUtil.toJson(functionInfos));
    }

    public FunctionInfos getFunctionInfosByDb() {
        FunctionInfos functionInfos = null;
        String json = BleSharedPreferences.getInstance().getFunctionInfos();
        if (TextUtils.isEmpty(json)) {
            return functionInfos;
        }
        functionInfos = GsonUtil.analysisJsonToObject(json, FunctionInfos.class);

        return functionInfos;
    }

    /**
     * Reads and parses the stored JSON twice, once for the null check and once for the flag.
     */
    public boolean isSupportGpsFunction() {
        return getFunctionInfosByDb() != null && getFunctionInfosByDb().isEx_gps();
    }

    /**
     * False when no function table has been stored.
     */
    public boolean isSupportTimeLine() {
        FunctionInfos functionInfos = getFunctionInfosByDb();
        if (functionInfos != null) {
            return functionInfos.isTimeLine();
        }
        return false;
    }

    //添加通知
    public int addNotice(NoticeOnOff noticeOnOff) {
        return noticePresenter.addNotice(noticeOnOff);
    }

    //添加勿扰模式
    public int setDisturbMode(DoNotDisturb doNotDisturb) {
        if (isConnectSuccess()) {
            doNotDisturb.setDId(getBindId());
            DBHelper.getInstance().addDoNotDisturb(doNotDisturb);
            String json = GsonUtil.toJson(doNotDisturb);
            json = json.replace("true", "170");
            json = json.replace("false", "85");

            showMessage("设置勿扰模式" + json);
            return writeJsonData(json, ProtocolEvt.SET_CMD_DO_NOT_DISTURB);
        }
        return isAvailable();
    }

    //添加抬腕亮屏
    public void addUpHandGestrue(String upHandGestrue) {
        if (!TextUtils.isEmpty(upHandGestrue)) {
            BleSharedPreferences.getInstance().setUpHandGestrue(upHandGestrue);
        }
    }

    public UpHandGestrue getUpHandGestrue() {
        UpHandGestrue handGestrue;
        String handGestrueStr = BleSharedPreferences.getInstance().getUpHandGestrue();
        if (TextUtils.isEmpty(handGestrueStr)) {
            handGestrue = new UpHandGestrue();
        } else {
            handGestrue = GsonUtil.analysisJsonToObject(handGestrueStr, UpHandGestrue.class);
        }
        return handGestrue;
    }

    public boolean isHeartRateModeSaved() {
        return DBHelper.getInstance().isHeartRateModeSaved(getBindId());
    }

    public boolean isUpHandSaved() {
        return DBHelper.getInstance().isUpHandSaved(getBindId());
    }

    public boolean isUintsSaved() {
        return DBHelper.getInstance().isUnitsSaved(getBindId());
    }

    public void removeUpHandGestrue() {
        BleSharedPreferences.getInstance().setUpHandGestrue("");
    }

    //设置抬腕亮屏开关
    public int setUPHandGestrue(boolean upOndown, int dlayTime) {
        UpHandGestrue handGestrue = getUpHandGestrue();
        handGestrue.setOnOff(upOndown);
        handGestrue.setShowSecond(dlayTime);

        return setUpHandGestrue(handGestrue);
    }

    public int setUpHandGestrue(UpHandGestrue upHandGestrue) {
        if (upHandGestrue != null) {
            return setUpHandGestrue(upHandGestrue, true);
        }
        return isAvailable();

    }

    /**
     * The gesture is saved to preferences only when connected.
     */
    public int setUpHandGestrue(UpHandGestrue upHandGestrue, boolean isSendToDevice) {
        if (isConnectSuccess() && upHandGestrue != null) {
            addUpHandGestrue(GsonUtil.toJson(upHandGestrue));
            if (isSendToDevice) {
                return writeJsonData(upHandGestrue, ProtocolEvt.SET_UP_HAND_GESTURE);
            }
            return isAvailable();
        }
        return isAvailable();
    }

    /**
     * Weekdays and the on/off status are packed into one repetition value by LongSit.tobytes. The
     * row for the bound device is updated if present, otherwise added, and then sent.
     */
    public int setLongsit(int startHour, int startMinute, int endHour, int endMinute, int interval, boolean status, boolean[] weeks) {
        if (isConnectSuccess()) {
            com.solmeza.multi.nativedatabase.LongSit longsit = new com.solmeza.multi.nativedatabase.LongSit();
            longsit.setDId(getBindId());
            longsit.setStartHour(startHour);
            longsit.setStartMinute(startMinute);
            longsit.setEndHour(endHour);
            longsit.setEndMinute(endMinute);
            longsit.setRepetitions(com.solmeza.multi.nativedatabase.LongSit.tobytes(weeks, status));
            longsit.setInterval(interval);
            if (DBHelper.getInstance().isLongSitSaved(getBindId())) {
                DBHelper.getInstance().updataLongSit(longsit);
            } else {
                DBHelper.getInstance().addLongSit(longsit);
            }
            return writeJsonData(longsit, ProtocolEvt.SET_CMD_LONG_SIT);
        }
        return isAvailable();
    }

    public int setLongsit(com.solmeza.multi.nativedatabase.LongSit longsit, boolean status, boolean[] weeks) {
        if (longsit != null) {
            return setLongsit(longsit.getStartHour(), longsit.getStartMinute(), longsit.getEndHour(), longsit.getEndMinute(),
                    longsit.getInterval(), status, weeks);
        }
        return isAvailable();
    }

    /**
     * Maps the stored row to the entity type, splitting the repetition value with getOnOff and
     * getWeeks. With no row it returns a default of 9:00 to 20:00, interval 15, switched off, with
     * no weekdays.
     */
    public LongSit getLongSit() {
        com.solmeza.multi.nativedatabase.LongSit ls = DBHelper.getInstance().getLongSit(getBindId());
        if (ls != null) {
            LongSit longSit = new LongSit();
            longSit.setdId(ls.getDId());
            longSit.setEndHour(ls.getEndHour());
            longSit.setEndMinute(ls.getEndMinute());
            longSit.setInterval(ls.getInterval());
            longSit.setOnOff(getOnOff(ls.getRepetitions()));
            longSit.setStartHour(ls.getStartHour());
            longSit.setStartMinute(ls.getStartMinute());
            longSit.setWeeks(getWeeks(ls.getRepetitions()));
            return longSit;
        } else {
            return new LongSit(getBindId(), 9, 0, 20, 0, 15, false, getWeeks());
        }
    }

    /**
     * Motor, HR-sensor, G-sensor and real-time-sensor settings all go under the VBUS_EVA_NONE
     * event and are not stored locally.
     */
    public int setMotorParam(MotorParam motorParam) {
        if (isConnectSuccess()) {
            return writeJsonData(motorParam, ProtocolEvt.VBUS_EVA_NONE);
        }
        return isAvailable();
    }

    /**
     * Fills in the bind id, stores the interval, then converts it to the command type that is
     * sent.
     */
    public int setHeartRateInterval(HeartRateInterval heartRateInterval) {
        if (isConnectSuccess()) {
            heartRateInterval.setDId(getBindId());
            DBHelper.getInstance().addHeartRateInterval(heartRateInterval);
            return setHeartRateIntervalToDevice(heartRateInterval);
        }
        return isAvailable();
    }

    public HeartRateInterval getHeartRateInterval() {
        HeartRateInterval heartRateInterval = DBHelper.getInstance().getHeartRateInterval(getBindId());
        if (heartRateInterval != null) {
            return heartRateInterval;
        }
        return new HeartRateInterval(getBindId());
    }

    /**
     * Copies the three threshold values and the maximum heart rate into the command fields and
     * sends them.
     */
    private int setHeartRateIntervalToDevice(HeartRateInterval hrInterval) {
        HeartRateIntervalCmd cmd = new HeartRateIntervalCmd();
        cmd.aerobicThreshold = hrInterval.getAerobicThreshold();
        cmd.burnFatThreshold = hrInterval.getBurnFatThreshold();
        cmd.limintThreshold = hrInterval.getLimintThreshold();
        cmd.userMaxHR = hrInterval.getMaxValue();

        return writeJsonData(cmd, ProtocolEvt.SET_HEART_RATE_INTERVAL);
    }


    /**
     * Starts from the stored mode (or a new one), changes only the mode number, saves the JSON and
     * sends it.
     */
    public int setHeartRateMode(int mode) {
        if (isConnectSuccess()) {
            HeartRateMode heartRateMode = getHeartRateModeNew();
            heartRateMode.setMode(mode);
            BleSharedPreferences.getInstance().setHeartRateMode(GsonUtil.toJson(heartRateMode));
            return writeJsonData(heartRateMode, ProtocolEvt.SET_HEART_RATE_MODE);

        }
        return isAvailable();
    }

    /**
     * Only the mode number of the passed object is used; its other fields are replaced by the
     * stored values.
     */
    public int setHeartRateMode(HeartRateMode heartRateMode) {
        return setHeartRateMode(heartRateMode.getMode());
    }

    /**
     * A missing preference gives a new mode object built from the bind id.
     */
    public HeartRateMode getHeartRateModeNew() {
        HeartRateMode heartRateMode;
        String heartRateModeStr = BleSharedPreferences.getInstance().getHeartRateMode();
        if (TextUtils.isEmpty(heartRateModeStr)) {
            heartRateMode = new HeartRateMode(getBindId());
        } else {
            heartRateMode = GsonUtil.analysisJsonToObject(heartRateModeStr, HeartRateMode.class);
        }
        return heartRateMode;
    }

    public int getHeartRateMode() {
        return getHeartRateModeNew().getMode();
    }

    /**
     * Builds a dial from the single argument, saves it as JSON and sends it.
     */
    public int setWatchDial(int isConfig) {
        if (isConnectSuccess()) {
            WatchDial watchDial = new WatchDial(isConfig);
            BleSharedPreferences.getInstance().setWatchDial(GsonUtil.toJson(watchDial));
            return writeJsonData(watchDial, ProtocolEvt.SET_CMD_WATCH_DIAL);
        }
        return isAvailable();
    }

    public WatchDial getWatchDial() {
        WatchDial watchDial;
        String watchDialStr = BleSharedPreferences.getInstance().getWatchDial();
        if (TextUtils.isEmpty(watchDialStr)) {
            watchDial = new WatchDial();
        } else {
            watchDial = GsonUtil.analysisJsonToObject(watchDialStr, WatchDial.class);
        }
        return watchDial;
    }

    public int setWeather(WeatherSetData weatherSetData) {
        if (isConnectSuccess()) {
            return writeJsonData(weatherSetData, ProtocolEvt.JSON_SET_WEATHER_DATA);
        }
        return isAvailable();
    }

    /**
     * The switch state is saved only on the connected path, together with the send.
     */
    public int setWeatherOnOff(boolean on_off) {
        if (isConnectSuccess()) {
            WeatherSwitch weatherSwitch = new WeatherSwitch();
            weatherSwitch.on_off = on_off;
            BleSharedPreferences.getInstance().setWeatherSwitch(on_off);
            return writeJsonData(weatherSwitch, ProtocolEvt.JSON_SET_WEATHER_SWITCH);
        }
        return isAvailable();
    }

    public boolean getWeatherOnOff() {
        return BleSharedPreferences.getInstance().getWeatherSwitch();
    }

    /**
     * Returns Protocol's sync code when connected, or the availability code otherwise.
     */
    public int startSyncGpsData() {
        if (isConnectSuccess()) {
            showMessage("开始同步GPS数据");
            return Protocol.getInstance().startSyncGpsData();
        }
        showMessage("开始同步GPS数据失败");
        return isAvailable();
    }

    public void cleanAllGpsData() {
        GpsPresenter.getInstance().cleanAllGpsData();
    }

    public HealthGps getHealthGpsByDate(long date) {
        return GpsPresenter.getInstance().getHealthGpsByDate(getBindId(), date);
    }

    public List<HealthGpsItem> getHealthGpsItemsByDate(long date) {
        return GpsPresenter.getInstance().getHealthGpsItemsByDate(getBindId(), date);
    }

    public List<HealthGpsItem> queryAllHealthGpsItemList() {
        showMessage("查询所有的GPS详情数据");
        return GpsPresenter.getInstance().queryAllHealthGpsItemList();
    }

    public List<HealthGps> queryAllHealthGpsList() {
        showMessage("查询所有的GPS汇总数据");
        return GpsPresenter.getInstance().queryAllHealthGpsList();
    }

    public List<HealthGpsItem> queryHealthGpsItemListByDate(long date) {
        showMessage("根据日期查询的GPS详情信息");
        return GpsPresenter.getInstance().queryHealthGpsItemListByDate(date);
    }

    /**
     * Default when nothing is stored: off, from 23:00 to 7:00.
     */
    public DoNotDisturb getDoNotDisturb() {
        DoNotDisturb doNotDisturb = DBHelper.getInstance().getDoNotDisturb(getBindId());
        if (doNotDisturb != null) {
            return doNotDisturb;
        }
        return new DoNotDisturb(getBindId(), false, 23, 0, 7, 0);
    }

    /**
     * Creates the presenter if init has not yet done it, so this getter works before init.
     */
    public NoticeOnOff getNotice() {
        if (noticePresenter == null) {
            noticePresenter = new NoticePresenter();
        }
        return noticePresenter.getNotice();


    }

    public RealTimeHealthData getRealTimeHealthDataByDb() {
        return DBHelper.getInstance().getRealTimeHealthData(getBindId());
    }

    // bit 0 of repetitions is the on/off switch
    private boolean getOnOff(int repetitions) {
        return (repetitions & 1) == 1;
    }

    // bits 1..7 of repetitions are the weekdays
    public boolean[] getWeeks(int repetitions) {
        // For example, repetitions 11 (binary 1011) has bits 1 and 3 set, giving week[0] and
        // week[2] true; bit 0 is the on/off switch and is not read here.
        boolean[] week = new boolean[7];
        for (int i = 1; i < 8; i++) {
            if (((repetitions >> i) & 1) == 1) {
                week[i - 1] = true;
            }
        }
        return week;
    }

    /**
     * All-false week used for the default long-sit reminder.
     */
    private boolean[] getWeeks() {
        boolean[] weeks = new boolean[7];
        for (int i = 0; i < 7; i++) {
            weeks[i] = false;
        }
        return weeks;
    }

    /**
     * Returns 1 and does nothing else.
     */
    public int setDisConnect() {
        return 1;
    }

    /**
     * Every JSON command goes through here: Gson text, then bytes from
     * ByteDataConvertUtil.getJsonByte, then Protocol.WriteJsonData with the event's index. The
     * value returned is Protocol's result code.
     */
    private int writeJsonData(Object obj, ProtocolEvt evt) {
        String value = GsonUtil.toJson(obj);
        return writeJsonData(value, evt);
    }

    /**
     * For events that take no payload, an empty JSON object is sent.
     */
    private int writeJsonData(ProtocolEvt s) {
        return writeJsonData("{}", s);
    }

    private int writeJsonData(String s, ProtocolEvt evt) {
        return Protocol.getInstance().WriteJsonData(ByteDataConvertUtil.getJsonByte(s), evt.toIndex());
    }

    /**
     * Base events carry no payload, only the type index, the code index and two reserve numbers,
     * which are zero unless given.
     */
    private int sysEvtSet(ProtocolEvt op_type, ProtocolEvt op_code) {
        return sysEvtSet(op_type, op_code, 0, 0);
    }

    private int sysEvtSet(ProtocolEvt op_type, ProtocolEvt op_code, int reserve1, int reserve2) {
        return Protocol.getInstance().SysEvtSet(op_type.toIndex(), op_code.toIndex(), reserve1, reserve2);
    }

    /**
     * Sends the connect event without a connection check.
     */
    public int setConnect() {
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.SET_BLE_EVT_CONNECT);
    }

    public void setiGetLiveDataCallback(IGetLiveDataCallback callBack) {
        iGetLiveDataCallback = callBack;
    }

    public int getLiveData() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_LIVE_DATA);
        }
        return isAvailable();
    }

    public int getHRSensorParam() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_HR_SENSOR_PARAM);
        }
        return isAvailable();
    }

    public int setHRSensorParam(HrSensorParam param) {
        if (isConnectSuccess()) {
            return writeJsonData(param, ProtocolEvt.VBUS_EVA_NONE);
        }
        return isAvailable();
    }

    public int getGSensorParam() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_GSENSOR_PARAM);
        }
        return isAvailable();
    }

    public int setGSensorParam(GsensorParam param) {
        if (isConnectSuccess()) {
            return writeJsonData(param, ProtocolEvt.VBUS_EVA_NONE);
        }
        return isAvailable();
    }

    public int realTimeSensorDataStatus(RealTimeSensorDataStatus status) {
        if (isConnectSuccess()) {
            return writeJsonData(status, ProtocolEvt.VBUS_EVA_NONE);
        }
        return isAvailable();
    }

    /**
     * enterDfuMode sends the OTA start event unconditionally, while upgradeMode first requires a
     * connection.
     */
    public int enterDfuMode() {
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.OTA_START);
    }

    public int upgradeMode() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.OTA_START);
        }
        return isAvailable();
    }

    /**
     * The selection is saved as JSON only on the connected path.
     */
    public int setSportMode(SportModeSelectBool sportMode) {
        if (isConnectSuccess()) {
            BleSharedPreferences.getInstance().setSportMode(GsonUtil.toJson(sportMode));
            return writeJsonData(sportMode, ProtocolEvt.JSON_SET_SPORT_MODE_SELECT);
        }
        return isAvailable();
    }

    /**
     * An empty preference gives the defaults from SportModeSelectBool.setDefault.
     */
    public SportModeSelectBool getSportModeSelectBool() {
        SportModeSelectBool sportModeSelectBool;
        String sportModeStr = BleSharedPreferences.getInstance().getSportMode();
        if (TextUtils.isEmpty(sportModeStr)) {
            sportModeSelectBool = new SportModeSelectBool().setDefault();
        } else {
            sportModeSelectBool = GsonUtil.analysisJsonToObject(sportModeStr, SportModeSelectBool.class);
        }

        return sportModeSelectBool;
    }

    /**
     * These four setters save to preferences and then write to the device without a connection
     * check, and they drop the write result.
     */
    public void setSportModeSortInfo(SportModeSort sportModeSort) {
        BleSharedPreferences.getInstance().saveSportModeSort(sportModeSort);
        writeJsonData(sportModeSort, ProtocolEvt.JSON_SET_SPORT_MODE_SORT);
    }

    public void setCalorieAndDistanceGoal(CalorieAndDistanceGoal goal) {
        BleSharedPreferences.getInstance().saveCalorieAndDistanceGoal(goal);
        writeJsonData(goal, ProtocolEvt.JSON_SET_CALORIE_DISTANCE_GOAL);
    }

    public void setMenstrual(Menstrual menstrual) {
        BleSharedPreferences.getInstance().saveMenstruation(menstrual);
        writeJsonData(menstrual, ProtocolEvt.JSON_SET_MENSTRUATION);
    }

    public void setMenstrualRemind(MenstrualRemind menstrualRemind) {
        BleSharedPreferences.getInstance().saveMenstruationRemind(menstrualRemind);
        writeJsonData(menstrualRemind, ProtocolEvt.JSON_SET_MENSTRUATION_REMIND);
    }

    /**
     * Unlike getActivityDataByDay, this decodes every row, including ones with a zero date, and
     * returns null when no row is found.
     */
    public List<SportData> getSportDataByDate(int year, int month, int day) {
        List<ActivityData> list = DBHelper.getInstance().getActivityDataByDay(getBindId(), year, month, day);
        List<SportData> sportDataList = null;
        if (list != null && list.size() > 0) {
            sportDataList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                sportDataList.add(GsonUtil.analysisJsonToObject(list.get(i).getActivityData(), SportData.class));
            }
        }
        return sportDataList;
    }

    /**
     * Returns 0 when no warning has been stored; otherwise it is the normal value field of the
     * stored EarlyWarn.
     */
    public int getMaxHeartRateEarlyWarning() {
        String warnJson = BleSharedPreferences.getInstance().getMaxHeartRateEarlyWarning();
        return !TextUtils.isEmpty(warnJson) ? GsonUtil.analysisJsonToObject(warnJson, EarlyWarn.class).getNormalValue() : 0;
    }

    /**
     * Sends a raw 20-byte packet through BleManager: two fixed leading bytes, the value as one
     * byte, and zeros after. Values above 255 keep only their low byte.
     */
    public void setMaxHeartRateEarlyWarning(int warnValue) {
        if (isConnectSuccess()) {
            byte[] cmd = new byte[20];
            cmd[0] = (byte) 0xf7;
            cmd[1] = (byte) 0xf7;
            cmd[2] = (byte) warnValue;
            // The previously stored value is read before the new JSON is saved, so the EarlyWarn
            // holds both the new value and the one it replaces.
            EarlyWarn warn = new EarlyWarn(warnValue, getMaxHeartRateEarlyWarning());
            BleSharedPreferences.getInstance().setMaxHeartRateEarlyWarning(GsonUtil.toJson(warn));
            BleManager.getInstance().write(cmd);
        }
    }

    public int setWatchDial(WatchDial watchDial) {
        if (isConnectSuccess()) {
            BleSharedPreferences.getInstance().setWatchDial(GsonUtil.toJson(watchDial));
            return writeJsonData(watchDial, ProtocolEvt.SET_CMD_WATCH_DIAL);
        }
        return isAvailable();
    }

    /**
     * Sends an empty string as the payload, not "{}"; the iBeacon write methods send their objects
     * only when connected.
     */
    public void getHead() {
        if (isConnectSuccess()) {
            writeJsonData("", ProtocolEvt.IBEACON_GET_HEAD);
        }
    }

    public void getUuid() {
        if (isConnectSuccess()) {
            writeJsonData("", ProtocolEvt.IBEACON_GET_UUID);
        }
    }

    public void writeHead(IBeaconWriteHead head) {
        if (isConnectSuccess()) {
            writeJsonData(head, ProtocolEvt.IBEACON_WRITE_HEAD);
        }
    }

    public void writePassWord(IBeaconWritePassWord passWord) {
        if (isConnectSuccess()) {
            writeJsonData(passWord, ProtocolEvt.IBEACON_WRITE_PASSWORD);
        }
    }

    public void writeUuid(IBeaconWriteUUID uuid) {
        if (isConnectSuccess()) {
            writeJsonData(uuid, ProtocolEvt.IBEACON_WRITE_UUID);
        }
    }

    /**
     * Requests HID info with an empty JSON object; any answer arrives through callbacks.
     */
    public void getHidInfo() {
        if (isConnectSuccess()) {
            writeJsonData("{}", ProtocolEvt.GET_HID_INFO);
        }
    }

    /**
     * Blood-pressure measure commands differ only in the code passed to BPMeasure: 3 here, 1 to
     * start, 2 to end.
     */
    public void getBloodPressedData() {
        if (isConnectSuccess()) {
            writeJsonData(new BPMeasure(3), ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    public void addHealthBloodPressed(HealthBloodPressed healthBloodPressed) {
        bpPresenter.addHealthBloodPressed(healthBloodPressed);
    }

    public void addHealthBloodPressedItem(HealthBloodPressedItem healthBloodPressedItem) {
        bpPresenter.addHealthBloodPressedItem(healthBloodPressedItem);
    }

    public void deleteHealthBloodPressed(Date date) {
        bpPresenter.deleteHealthBloodPressed(date);
    }

    public void deleteHealthBloodPressedByDate(Date date) {
        bpPresenter.deleteHealthBloodPressedByDate(date);
    }

    public void deleteHealthBloodPressedItem(Date date) {
        bpPresenter.deleteHealthBloodPressedItem(date);
    }

    public void deleteHealthBloodPressedItemByDate(Date date, boolean isUpload) {
        bpPresenter.deleteHealthBloodPressedItemByDate(date, isUpload);
    }

    public void deleteHealthBloodPressedItemAvg(Date date) {
        bpPresenter.deleteHealthBloodPressedItemAvg(date);
    }

    public List<HealthBloodPressed> queryAllHealthBloodPressed() {
        return bpPresenter.queryAllHealthBloodPressed();
    }

    public List<HealthBloodPressedItem> queryAllHealthBloodPressedItem() {
        return bpPresenter.queryAllHealthBloodPressedItem();
    }

    public List<HealthBloodPressedItem> queryHealthBloodPressedItemsByDay(int year, int month, int day) {
        return bpPresenter.queryHealthBloodPressedItemsByDay(year, month, day);
    }

    public HealthBloodPressedItem getFirstHealthBloodPressedItem() {
        return bpPresenter.getFirstHealthBloodPressedItem();
    }

    public int getHealthBloodPressedItemAvgTotalPage() {
        return bpPresenter.getHealthBloodPressedItemAvgTotalPage();
    }

    public int getHealthBloodPressedItemAvgTotalSize() {
        return bpPresenter.getHealthBloodPressedItemAvgTotalSize();
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int weekOfYear) {
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(weekOfYear);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(Date startDay, Date endDay) {
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(startDay, endDay);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByWeek(int startYear, int startMonth, int startDay,
            int endYear, int endMonth, int endDay) {
        return bpPresenter.queryHealthBloodPressedItemAvgByWeek(startYear, startMonth, startDay, endYear, endMonth, endDay);
    }

    public List<HealthBloodPressedItemAvg> queryHealthBloodPressedItemAvgByMonth(int year, int monthOfYear) {
        return bpPresenter.queryHealthBloodPressedItemAvgByMonth(year, monthOfYear);
    }

    public List<HealthBloodPressedItemAvg> queryAllHealthBloodPressedItemsAvg() {
        return bpPresenter.queryAllHealthBloodPressedItemsAvg();
    }

    public HealthBloodPressedItem queryHealthBloodPressedItemLast() {
        return bpPresenter.queryHealthBloodPressedItemLast();
    }

    public HealthBloodPressed queryHealthBloodPressedByDate(Date date) {
        return bpPresenter.queryHealthBloodPressedByDate(date);
    }

    public void startMeasureBloodPressed() {
        if (isConnectSuccess()) {
            writeJsonData(new BPMeasure(1), ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    public void endMeasureBloodPressed() {
        if (isConnectSuccess()) {
            writeJsonData(new BPMeasure(2), ProtocolEvt.SET_CMD_BP_MEASURE);
        }
    }

    /**
     * BPCalibration receives the high value before the low value, the reverse of this method's
     * parameter order.
     */
    public void setBloodPressedCalibrationCmd(int cal_low, int cal_high) {
        if (isConnectSuccess()) {
            writeJsonData(new BPCalibration(1, cal_high, cal_low), ProtocolEvt.SET_CMD_BP_CAL);
        }
    }

    /**
     * Calibration mode 2 asks for the result; mode 1 in the method above sends calibration values.
     */
    public void queryBloodPressedCalibrationResult() {
        if (isConnectSuccess()) {
            writeJsonData(new BPCalibration(2), ProtocolEvt.SET_CMD_BP_CAL);
        }
    }

    public void setLogOutListener(LogOutListener listener) {
        mLogOutListener = listener;
    }

    public int getFunctionInfos() {
        if (isConnectSuccess()) {
            return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_FUNC_TABLE_USER);
        }
        return isAvailable();
    }

    /**
     * Set through setiGetLiveDataCallback and setLogOutListener; both stay null until a caller
     * assigns them.
     */
    private IGetLiveDataCallback iGetLiveDataCallback;
    private LogOutListener mLogOutListener;

    /**
     * Read through getLogSaveName, which substitutes a fallback when this is empty.
     */
    private String mLogSaveName;

    public boolean getSyncActivityDataStatus() {
        return Protocol.getInstance().getSyncActivityDataStatus();
    }

    public void addRealTimeHealthData(RealTimeHealthData realTimeData) {
        DBHelper.getInstance().addRealTimeHealthData(realTimeData);
    }

    /**
     * Uses the stored GPS config or, if none, defaults of start mode 2, operation mode 1, a 1000
     * ms cycle and GNS value 1. The defaults are sent but not saved.
     */
    public int setGpsDefaultParas() {
        ConfigGPS mConfigGPS = BleSharedPreferences.getInstance().getGpsConfigPara();
        if (mConfigGPS == null) {
            mConfigGPS = new ConfigGPS();

            mConfigGPS.startMode = 2;
            mConfigGPS.operationMode = 1;
            mConfigGPS.cycleMS = 1000;
            mConfigGPS.gnsValue = 1;
        }

        return writeJsonData(mConfigGPS, ProtocolEvt.JSON_SET_CONFIG_GPS);
    }

    /**
     * A non-null config is saved before sending. Null returns -1 and sends nothing.
     */
    public int setGpsParas(ConfigGPS mConfigGPS) {
        if (mConfigGPS != null) {
            BleSharedPreferences.getInstance().setGpsConfigPara(mConfigGPS);
            return writeJsonData(mConfigGPS, ProtocolEvt.JSON_SET_CONFIG_GPS);
        }

        return -1;
    }

    public void setGpsHotPara(GpsHotStartParam param) {
        writeJsonData(param, ProtocolEvt.JSON_SET_GPS_HOT_START_PARAM);
    }

    /**
     * GPS hot-start, status and info requests are sent without a connection check.
     */
    public void getGpsHotPara() {
        Protocol.getInstance().SysEvtSet(ProtocolEvt.EVT_BASE_APP_GET.toIndex(), ProtocolEvt.GET_GPS_HOT_START_PARAM.toIndex(), 0, 0);
    }

    public int getGpsStatus() {
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_GPS_STATUS);
    }

    public int getGpsInfo() {
        return sysEvtSet(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_GPS_INFO);
    }

    /**
     * Null is ignored here, whereas addHealthSportItem passes its argument straight to DBHelper.
     */
    public void addHealthSport(HealthSport healthSport) {
        if (healthSport != null) {
            DBHelper.getInstance().addHealthSport(healthSport);
        }
    }

    public void addHealthSportItem(HealthSportItem healthSportItem) {
        DBHelper.getInstance().addHealthSportItem(healthSportItem);
    }

    public void addSleepPeriod(SleepPeriod param) {

        sleepPeriodPresenter.addSleepPeriod(param);
    }

    public SleepPeriod getSleepPeriod() {
        return sleepPeriodPresenter.getSleepPeriod();
    }

    /**
     * Day-based deletes use the year, month and day values; the Date-based ones next to them are
     * marked deprecated.
     */
    public void deleteHealthSportByDate(int year, int month, int day) {
        DBHelper.getInstance().deleteHealthSport(getBindId(), year, month, day);
    }

    @Deprecated
    public void deleteHealthSport(Date date) {
        if (date != null) {
            DBHelper.getInstance().deleteHealthSport(getBindId(), date);
        }
    }

    public void deleteHealthSportItemByDate(int year, int month, int day) {
        DBHelper.getInstance().deleteHealthSportItemByDate(getBindId(), year, month, day);
    }

    @Deprecated
    public void deleteHealthSportItem(Date date) {
        DBHelper.getInstance().deleteHealthSportItem(getBindId(), date);

    }

    public void addHealthRate(HealthHeartRate mHealthHeartRate) {
        DBHelper.getInstance().addHealthRate(mHealthHeartRate);
    }

    public void addHealthRateItem(HealthHeartRateItem mHealthHeartRateItem) {
        DBHelper.getInstance().addHealthRateItem(mHealthHeartRateItem);
    }

    public void addHealthSleep(healthSleep mHealthSleep) {
        DBHelper.getInstance().addHealthSleep(mHealthSleep);
    }

    public void addHealthSleepItem(healthSleepItem mHealthSleepItem) {
        DBHelper.getInstance().addHealthSleepItem(mHealthSleepItem);

    }

    @Deprecated
    public void deleteHealthSleep(Date date) {
        DBHelper.getInstance().deleteHealthSleep(getBindId(), date);

    }

    public void deleteHealthSleepItem(Date date) {
        DBHelper.getInstance().deleteHealthSleepItem(getBindId(), date);

    }

    @Deprecated
    public void deleteHeartRate(Date date) {
        DBHelper.getInstance().deleteHealthHeart(getBindId(), date);

    }

    @Deprecated
    public void deleteHealthRateItem(Date date) {
        DBHelper.getInstance().deleteHealthRateItem(date);

    }

    public void clearHealthHeartRate() {
        DBHelper.getInstance().clearHealthHeart();
    }

    public void clearHealthHeartRateItem() {
        DBHelper.getInstance().clearHealthRateItem();
    }

    public void clearHealthSleep() {
        DBHelper.getInstance().clearHealthSleep();
    }

    public void clearHealthSleepItem() {
        DBHelper.getInstance().clearHealthSleepItem();
    }

    public void clearHealthSport() {
        DBHelper.getInstance().deleteAllHealthSport();
    }

    public void clearHealthSportItem() {
        DBHelper.getInstance().clearHealthSportItem();
    }

    /**
     * Clears today's data and the locally kept settings held by the presenters and preferences.
     * The patch step runs first, only for stored basic info with device id 580 and firmware
     * version 10.
     */
    public void deleteTodayData() {
        BasicInfos basicInfos = getInstance().getDeviceByDb();
        if (basicInfos != null && basicInfos.deivceId == 580 && basicInfos.firmwareVersion == 10) {
            Protocol.getInstance().SetPatch(1, false);
        }
        // Needs the Context from init, and the presenters dereferenced after it must already
        // exist.
        HealthModel.deleteTodayData(context);
        noticePresenter.removeNotice();
        heartPresenter.removeHeartRateMode();
        sleepPeriodPresenter.removeSleepPeriod();
        removeUpHandGestrue();
        unitPresenter.removeUnit();
    }

    /**
     * Deletes today's records from each health table, the activity rows for today's range, and the
     * stored user, then resets the preference data through onkeyReset.
     */
    public void oneKeyDeleteTodayData() {
        int year = TimeUtils.getYear();
        int month = TimeUtils.getMonth();
        int day = TimeUtils.getDay();
        Date date = new Date(year, month, day);
        deleteHealthSport(date);
        deleteHealthSportItem(date);
        deleteHealthSleep(date);
        deleteHealthSleepItem(date);
        deleteHeartRate(date);
        deleteHealthRateItem(date);
        deleteActivityDataByDay(year, month, day);
        deleteHealthBloodPressed(date);
        deleteHealthBloodPressedItem(date);
        deleteUserInfo();
        BleSharedPreferences.getInstance().onkeyReset();
    }

    /**
     * Resets the sport, heart-rate and blood-pressure sync offsets to 0 and stores the current
     * time as an integer. Integer.parseInt throws NumberFormatException if the formatted time is
     * not a plain number.
     */
    public void resetOffset() {
        BleSharedPreferences.getInstance().setSportOffsetIndex(0);
        BleSharedPreferences.getInstance().setHeartRateOffsetIndex(0);
        BleSharedPreferences.getInstance().setBloodPressedOffsetIndex(0);
        int saveTime = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
        BleSharedPreferences.getInstance().setSaveTime(saveTime);
    }

    /**
     * Zips the app log folder into a file on external storage and, once zipping finishes, opens a
     * share chooser for an email with that file attached.
     */
    public void sendLog(final Context context, final SendLogListener listener) {
        File file = new File(Environment.getExternalStorageDirectory() + "/logzip");
        // Any zip left from an earlier run is removed first, so the attachment holds only this
        // run's logs.
        if (file.exists()) {
            file.delete();
        }
        // An exception from zipping is printed and swallowed. In that case onFinish may never run,
        // so neither the listener nor the chooser is triggered.
        try {
            XZip zip = new XZip();
            zip.OnZip(new XZip.Zip() {
                @Override
                public void onFinish() {
                    listener.onFinish();
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    File zipFile = new File(externalStorageDirectory, "logzip");
                    String[] emails = {"support@mail.example"};
                    // The email intent carries the recipient list, subject, body text and the zip
                    // as a file URI stream.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, emails);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "android_log");
                    intent.putExtra(Intent.EXTRA_TEXT, "日志");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zipFile));
                    context.startActivity(Intent.createChooser(intent, "Select Application"));
                }
            });
            zip.ZipFolder(LogUtil.APP_ROOT_PATH, Environment.getExternalStorageDirectory() + "/logzip");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public HealthSport getHealthSport(Date date) {
        return DBHelper.getInstance().getHealthSport(getBindId(), date);
    }

    @Deprecated
    public List<HealthSportItem> getHealthSportItem(Date date) {
        return DBHelper.getInstance().getHealthSportItem(getBindId(), date);

    }

    @Deprecated
    public List<healthSleepItem> getHealthSleepItem(Date date) {
        return DBHelper.getInstance().getHealthSleepItem(getBindId(), date);

    }

    public healthSleep getHealthSleep(Date date) {
        return DBHelper.getInstance().getHealthSleep(getBindId(), date);
    }

    public HealthHeartRate getHeartRate(Date date) {
        return DBHelper.getInstance().getHeartRate(getBindId(), date);

    }

    @Deprecated
    public List<HealthHeartRateItem> getHeartRateItems(Date date) {
        return DBHelper.getInstance().getHealthRateItem(getBindId(), date);
    }

    /**
     * Reset by setBind() before each bind attempt.
     */
    public boolean isRefused = false;


    public HealthHeartRate getHealthRate(Date date) {
        return DBHelper.getInstance().getHealthRate(getBindId(), date);
    }

    public List<HealthSport> getAllHealthSport() {
        return DBHelper.getInstance().getAllHealthSport(getBindId());
    }

    /**
     * Returns null when either date is null or the start is after the end. Equal dates pass
     * through to the database query.
     */
    public List<HealthSport> getHealthSportByDate(Date mStartDate, Date mEndDate) {
        showMessage("根据日期段获取运动汇总数据");

        if (mStartDate == null || mEndDate == null || mStartDate.getTime() > mEndDate.getTime()) {
            return null;
        }
        return DBHelper.getInstance().getHealthSportByDate(getBindId(), mStartDate, mEndDate);
    }

    public HealthSport getHealthSportByDay(int year, int month, int day) {
        return DBHelper.getInstance().getHealthSportByDay(getBindId(), year, month, day);
    }

    public List<HealthSport> getHealthSportByWeek(int week) {
        return getHealthSportByWeek(week, 0);
    }

    /**
     * The single-argument week queries pass offset 0.
     */
    public List<HealthSport> getHealthSportByWeek(int week, int offset) {
        return DBHelper.getInstance().getHealthSportByWeek(getBindId(), week, offset);
    }

    public List<HealthSport> getHealthSportByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthSportByMonth(getBindId(), year, month);

    }

    public List<HealthSport> getHealthSportByYear(int year) {
        return DBHelper.getInstance().getHealthSportByYear(getBindId(), year);

    }

    public List<HealthHeartRateItem> getAllHealthHeartRateItem() {
        return DBHelper.getInstance().getAllHealthHeartRateItem(getBindId());

    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByDate(Date mStartDate, Date mEndDate) {
        return DBHelper.getInstance().getHealthHeartRateItemByDate(getBindId(), mStartDate, mEndDate);

    }

    public List<HealthHeartRate> getAllHealthRate() {
        return DBHelper.getInstance().getAllHealthHeartRate(getBindId());
    }

    /**
     * Filters every stored heart-rate summary in memory. Both bounds are exclusive, so a record
     * dated exactly at start or end is left out, and both dates must be non-null.
     */
    public List<HealthHeartRate> getHealthHeartRateByDate(Date mStartDate, Date mEndDate) {
        List<HealthHeartRate> list = getInstance().getAllHealthRate();
        List<HealthHeartRate> dateList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).getDate().after(mStartDate)) && (list.get(i).getDate().before(mEndDate))) {
                    dateList.add(list.get(i));
                }
            }
        }
        return dateList;
    }

    public List<HealthHeartRate> getHealthHeartRateByWeek(int week) {
        return getHealthHeartRateByWeek(week, 0);
    }

    public List<HealthHeartRate> getHealthHeartRateByWeek(int week, int offset) {
        return DBHelper.getInstance().getHealthHeartRateByWeek(getBindId(), week, offset);

    }

    public HealthHeartRate getHealthHeartRateByDay(int year, int month, int day) {
        return DBHelper.getInstance().getHealthHeartRateByDay(getBindId(), year, month, day);
    }

    public List<HealthHeartRate> getHealthHeartRateByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthHeartRateByMonth(getBindId(), year, month);

    }

    public List<HealthHeartRate> getHealthHeartRateByYear(int year) {
        return DBHelper.getInstance().getHealthHeartRateByYear(getBindId(), year);

    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(int week) {
        return getHealthHeartRateItemByWeek(week, 0);
    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByWeek(int week, int offset) {
        return DBHelper.getInstance().getHealthHeartRateItemByWeek(getBindId(), week, offset);

    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByDay(int year, int month, int day) {
        return DBHelper.getInstance().getHealthHeartRateItemByDay(getBindId(), year, month, day);

    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthHeartRateItemByMonth(getBindId(), year, month);

    }

    public List<HealthHeartRateItem> getHealthHeartRateItemByYear(int year) {
        return DBHelper.getInstance().getHealthHeartRateItemByYear(getBindId(), year);

    }

    public List<healthSleep> getAllHealthSleep() {
        return DBHelper.getInstance().getAllHealthSleep(getBindId());

    }

    /**
     * Same in-memory exclusive filter as the heart-rate version, applied to sleep summaries.
     */
    public List<healthSleep> getHealthSleepByDate(Date mStartDate, Date mEndDate) {
        List<healthSleep> list = getInstance().getAllHealthSleep();
        List<healthSleep> dateList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i).getDate().after(mStartDate)) && (list.get(i).getDate().before(mEndDate))) {
                    dateList.add(list.get(i));
                }
            }
        }
        return dateList;
    }

    public List<healthSleep> getHealthSleepByWeek(int week) {
        return getHealthSleepByWeek(week, 0);
    }

    public List<healthSleep> getHealthSleepByWeek(int week, int offset) {
        return DBHelper.getInstance().getHealthSleepByWeek(getBindId(), week, offset);
    }

    public healthSleep getHealthSleepByDay(int year, int month, int day) {
        return DBHelper.getInstance().getHealthSleepByDay(getBindId(), year, month, day);
    }

    public List<healthSleep> getHealthSleepByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthSleepByMonth(getBindId(), year, month);

    }

    public List<healthSleep> getHealthSleepByYear(int year) {
        return DBHelper.getInstance().getHealthSleepByYear(getBindId(), year);

    }

    public List<healthSleepItem> getAllHealthSleepItem() {
        return DBHelper.getInstance().getAllHealthSleepItem(getBindId());
    }

    public List<healthSleepItem> getHealthSleepItemByWeek(int week) {
        return getHealthSleepItemByWeek(week, 0);
    }

    public List<healthSleepItem> getHealthSleepItemByWeek(int week, int offset) {
        return DBHelper.getInstance().getHealthSleepItemByWeek(getBindId(), week, offset);

    }

    public List<healthSleepItem> getHealthSleepItemByDay(int year, int month, int day) {
        return DBHelper.getInstance().getHealthSleepItemByDay(getBindId(), year, month, day);

    }

    public List<healthSleepItem> getHealthSleepItemByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthSleepItemByMonth(getBindId(), year, month);

    }

    public List<healthSleepItem> getHealthSleepItemByYear(int year) {
        return DBHelper.getInstance().getHealthSleepItemByYear(getBindId(), year);

    }

    public List<HealthSportItem> getAllHealthSportItem() {
        return DBHelper.getInstance().getAllHealthSportItem(getBindId());

    }

    public List<HealthSportItem> getHealthSportItemByWeek(int week) {
        return getHealthSportItemByWeek(week, 0);
    }

    public List<HealthSportItem> getHealthSportItemByWeek(int week, int offset) {
        return DBHelper.getInstance().getHealthSportItemByWeek(getBindId(), week, offset);
    }

    public List<HealthSportItem> getHealthSportItemByDay(int year, int month, int day) {
        return DBHelper.getInstance().getHealthSportItemByDay(getBindId(), year, month, day);

    }

    public List<HealthSportItem> getHealthSportItemByMonth(int year, int month) {
        return DBHelper.getInstance().getHealthSportItemByMonth(getBindId(), year, month);

    }

    public List<HealthSportItem> getHealthSportItemByYear(int year) {
        return DBHelper.getInstance().getHealthSportItemByYear(getBindId(), year);

    }

    /**
     * Replaced by deleting that day's row and adding the new one; the day values of the passed
     * object pick the row.
     */
    public void updateHealthSport(HealthSport healthSport) {
        if (healthSport == null) {
            return;
        }
        deleteHealthSportByDate(healthSport.getYear(), healthSport.getMonth(), healthSport.getDay());
        addHealthSport(healthSport);
    }

    /**
     * Deletes by the record's date, then adds it back.
     */
    public void updateHeartRate(HealthHeartRate healthHeartRate) {
        if (healthHeartRate == null) {
            return;
        }
        deleteHeartRate(healthHeartRate.getDate());
        addHealthRate(healthHeartRate);
    }

    /**
     * The upload flag is changed by reading the record, setting the flag, deleting it and
     * re-adding it. A record must already exist for the date, since the result is used without a
     * null check.
     */
    public void updateSportIsUpload(Date date, boolean isUpload) {
        HealthSport healthSport = getInstance().getHealthSport(date);
        healthSport.setIsUpload(isUpload);
        deleteHealthSport(date);
        addHealthSport(healthSport);
    }

    /**
     * Items are changed only when some exist. All items for the date are deleted first and then
     * re-added one by one with the new flag.
     */
    public void updateSportItemIsUpload(Date date, boolean isUpload) {
        List<HealthSportItem> itemList = getInstance().getHealthSportItem(date);
        if (itemList != null && itemList.size() > 0) {
            deleteHealthSportItem(date);
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setIsUpload(isUpload);
                addHealthSportItem(itemList.get(i));
            }
        }
    }

    public void updateSleepIsUpload(Date date, boolean isUpload) {
        healthSleep hSleep = getInstance().getHealthSleep(date);
        hSleep.setIsUpload(isUpload);
        deleteHealthSleep(date);
        addHealthSleep(hSleep);
    }

    public void updateSleepItemIsUpload(Date date, boolean isUpload) {
        List<healthSleepItem> itemList = getInstance().getHealthSleepItem(date);
        if (itemList != null && itemList.size() > 0) {
            deleteHealthSleepItem(date);
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setIsUpload(isUpload);
                addHealthSleepItem(itemList.get(i));
            }
        }
    }

    public void updateHeartRateIsUpload(Date date, boolean isUpload) {
        HealthHeartRate heartRateBean = getInstance().getHealthRate(date);
        heartRateBean.setIsUpload(isUpload);
        deleteHeartRate(date);
        addHealthRate(heartRateBean);
    }

    public void updateHeartRateItemIsUpload(Date date, boolean isUpload) {
        List<HealthHeartRateItem> itemList = getInstance().getHeartRateItems(date);
        if (itemList != null && itemList.size() > 0) {
            deleteHealthRateItem(date);
            for (int i = 0; i < itemList.size(); i++) {
                itemList.get(i).setIsUpload(isUpload);
                addHealthRateItem(itemList.get(i));
            }
        }
    }

    /**
     * Reports true when no items exist for the date; otherwise the first item's flag stands for
     * all of them.
     */
    public boolean getSportItemIsUpLoad(Date date) {
        boolean result = true;
        List<HealthSportItem> itemList = getInstance().getHealthSportItem(date);
        if (itemList != null && itemList.size() > 0) {
            result = itemList.get(0).getIsUpload();
        }
        return result;
    }

    public boolean getSleepItemIsUpLoad(Date date) {
        boolean result = true;
        List<healthSleepItem> itemList = getInstance().getHealthSleepItem(date);
        if (itemList != null && itemList.size() > 0) {
            result = itemList.get(0).getIsUpload();
        }
        return result;
    }

    public boolean getHeartRateItemIsUpLoad(Date date) {
        boolean result = true;
        List<HealthHeartRateItem> itemList = getInstance().getHeartRateItems(date);
        if (itemList != null && itemList.size() > 0) {
            result = itemList.get(0).getIsUpload();
        }
        return result;
    }

    /**
     * Unlike the item checks, this returns false when no activity row exists for the date.
     */
    public boolean isSportDataUpLoad(long date) {
        boolean result = false;
        ActivityData activityDatas = DBHelper.getInstance().getActivityDataByDate(getBindId(), date);
        if (activityDatas != null) {
            result = GsonUtil.analysisJsonToObject(activityDatas.getActivityData(), SportData.class).isUpLoad();
        }
        return result;
    }

    /**
     * Decodes the stored JSON, sets the flag, re-encodes it and rewrites the row by date. A
     * missing row is ignored.
     */
    public void upDateSportDataIsUpLoad(long date, boolean isUpLoad) {
        ActivityData activityDatas = DBHelper.getInstance().getActivityDataByDate(getBindId(), date);
        if (activityDatas != null) {
            SportData bean = GsonUtil.analysisJsonToObject(activityDatas.getActivityData(), SportData.class);
            bean.setUpLoad(isUpLoad);
            activityDatas.setActivityData(GsonUtil.toJson(bean));
            updateActivityData(activityDatas);
        }
    }

    /**
     * Builds a list with one entry per date of a month given as an offset from the current month,
     * using stored records where they exist and zero-filled placeholders elsewhere. It returns
     * null if no stored record fell in that month.
     */
    public List<HealthHeartRate> getMonthHeartRate(int month) {
        List<HealthHeartRate> list = getInstance().getAllHealthRate();
        List<HealthHeartRate> dateList = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        // Works out the year and month for the offset. For example, in March (month 3) with offset
        // -1, the year term is (12-3+1)/12 = 0 and the month is (3-1+24)%12 = 2, February. With
        // offset -3 the year term is (12-3+3)/12 = 1, and (3-3+24)%12 = 0 becomes 12, December of
        // last year. Adding 24 keeps the remainder from going negative for offsets back to 23
        // months plus the current month.
        int day = Constants.getLastDay(mCalendar.get(Calendar.YEAR) - ((12 - (mCalendar.get(Calendar.MONTH) + 1) + (-month)) / 12), (mCalendar.get(Calendar.MONTH) + 1 + month + 24) % 12 == 0 ? 12 : (mCalendar.get(Calendar.MONTH) + 1 + month + 24) % 12);
        List<Date> mDateList = Constants.printDates(Constants.getMonth(month), day - 1);
        HealthHeartRate mHealthSport;
        boolean isRestPaiMing = false;
        for (int i = 0; i < mDateList.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDateList.get(i));
            mHealthSport = null;
            // Scans every stored record for each date; if several match the same day, the last one
            // in the list wins.
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getYear() == calendar.get(Calendar.YEAR) && list.get(j).getMonth() == (calendar.get(Calendar.MONTH) + 1) && list.get(j).getDay() == calendar.get(Calendar.DATE)) {
                    mHealthSport = list.get(j);
                }
            }
            if (mHealthSport != null) {
                isRestPaiMing = true;
                dateList.add(mHealthSport);
            } else {
                dateList.add(new HealthHeartRate(getInstance().getBindId(), false, getInstance().getBindId(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
            }
        }
        // A list of only placeholders is replaced by null, so callers can tell "no data" from a
        // month of zeros.
        if (!isRestPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    /**
     * Same month-building steps as getMonthHeartRate, applied to sport summaries with their own
     * zero-filled placeholder.
     */
    @Deprecated
    public List<HealthSport> getMonthHealthSprort(int month) {
        List<HealthSport> list = getInstance().getAllHealthSport();
        List<HealthSport> dateList = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        int day = Constants.getLastDay(mCalendar.get(Calendar.YEAR) - ((12 - (mCalendar.get(Calendar.MONTH) + 1) + (-month)) / 12), (mCalendar.get(Calendar.MONTH) + 1 + month + 24) % 12 == 0 ? 12 : (mCalendar.get(Calendar.MONTH) + 1 + month + 24) % 12);
        List<Date> mDateList = Constants.printDates(Constants.getMonth(month), day - 1);
        HealthSport mHealthSport;
        boolean isRestPaiMing = false;
        for (int i = 0; i < mDateList.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDateList.get(i));
            mHealthSport = null;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getYear() == calendar.get(Calendar.YEAR) && list.get(j).getMonth() == (calendar.get(Calendar.MONTH) + 1) && list.get(j).getDay() == calendar.get(Calendar.DATE)) {
                    mHealthSport = list.get(j);
                }
            }
            if (mHealthSport != null) {
                isRestPaiMing = true;
                dateList.add(mHealthSport);
            } else {
                dateList.add(new HealthSport(getInstance().getBindId(), false, getInstance().getBindId(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, new Date()));
            }
        }
        if (!isRestPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    @Deprecated
    public List<healthSleep> getMonthHealthSleep(int month) {
        List<healthSleep> list = getInstance().getAllHealthSleep();
        List<healthSleep> dateList = new ArrayList<>();
        Calendar mCalendar = Calendar.getInstance();
        int day = Constants.getLastDay(mCalendar.get(Calendar.YEAR) - ((12 - (mCalendar.get(Calendar.MONTH) + 1) + (-month)) / 12), (mCalendar.get(Calendar.MONTH) + 1 + month + 24) % 12 == 0 ? 12 : (mCalendar.get(Calendar.MONTH) + 1 + month + 24) % 12);
        List<Date> mDateList = Constants.printDates(Constants.getMonth(month), day - 1);
        healthSleep mHealthSport;
        boolean isRestPaiMing = false;
        for (int i = 0; i < mDateList.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDateList.get(i));
            mHealthSport = null;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getYear() == calendar.get(Calendar.YEAR) && list.get(j).getMonth() == (calendar.get(Calendar.MONTH) + 1) && list.get(j).getDay() == calendar.get(Calendar.DATE)) {
                    mHealthSport = list.get(j);
                }
            }
            if (mHealthSport != null) {
                isRestPaiMing = true;
                dateList.add(mHealthSport);
            } else {
                dateList.add(new healthSleep(getInstance().getBindId(), false, getInstance().getBindId(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
            }
        }
        if (!isRestPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    /**
     * Same matching and placeholder rule as the month version, over the dates printDates returns
     * for the week calendar given by Constants.getWeeks.
     */
    public List<HealthHeartRate> getWeekHealthHeartRate(int week) {
        List<HealthHeartRate> list = getInstance().getAllHealthRate();
        Calendar mCalendar = Constants.getWeeks(week);
        List<Date> mDateList = Constants.printDates(mCalendar, 6);
        List<HealthHeartRate> dateList = new ArrayList<>();
        boolean isRestPaiMing = false;
        HealthHeartRate mHealthSport;
        for (int i = 0; i < mDateList.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDateList.get(i));
            mHealthSport = null;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getYear() == calendar.get(Calendar.YEAR) && list.get(j).getMonth() == (calendar.get(Calendar.MONTH) + 1) && list.get(j).getDay() == calendar.get(Calendar.DATE)) {
                    mHealthSport = list.get(j);
                }
            }
            if (mHealthSport != null) {
                isRestPaiMing = true;
                dateList.add(mHealthSport);
            } else {
                dateList.add(new HealthHeartRate(getInstance().getBindId(), false, getInstance().getBindId(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
            }
        }
        if (!isRestPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    @Deprecated
    public List<HealthSport> getWeekHealthSport(int week) {
        List<HealthSport> list = getInstance().getAllHealthSport();
        Calendar mCalendar = Constants.getWeeks(week);
        DebugLog.d("Date=" + mCalendar.get(Calendar.DATE));
        List<Date> mDateList = Constants.printDates(mCalendar, 6);
        List<HealthSport> dateList = new ArrayList<>();
        boolean isRestPaiMing = false;
        HealthSport mHealthSport;
        for (int i = 0; i < mDateList.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDateList.get(i));
            mHealthSport = null;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getYear() == calendar.get(Calendar.YEAR) && list.get(j).getMonth() == (calendar.get(Calendar.MONTH) + 1) && list.get(j).getDay() == calendar.get(Calendar.DATE)) {
                    mHealthSport = list.get(j);
                }
            }
            if (mHealthSport != null) {
                isRestPaiMing = true;
                dateList.add(mHealthSport);
            } else {
                dateList.add(new HealthSport(getInstance().getBindId(), false, getInstance().getBindId(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, new Date()));
            }
        }
        if (!isRestPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    public List<healthSleep> getWeekHealthSleep(int week) {
        List<healthSleep> list = getInstance().getAllHealthSleep();
        Calendar mCalendar = Constants.getWeeks(week);
        List<Date> mDateList = Constants.printDates(mCalendar, 6);
        List<healthSleep> dateList = new ArrayList<>();
        boolean isRestPaiMing = false;
        healthSleep mHealthSport;
        for (int i = 0; i < mDateList.size(); i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDateList.get(i));
            mHealthSport = null;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getYear() == calendar.get(Calendar.YEAR) && list.get(j).getMonth() == (calendar.get(Calendar.MONTH) + 1) && list.get(j).getDay() == calendar.get(Calendar.DATE)) {
                    mHealthSport = list.get(j);
                }
            }
            if (mHealthSport != null) {
                isRestPaiMing = true;
                dateList.add(mHealthSport);
            } else {
                dateList.add(new healthSleep(getInstance().getBindId(), false, getInstance().getBindId(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0, 0, 0, 0, 0, 0, new Date()));
            }
        }
        if (!isRestPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    /**
     * The argument is an offset from the current year. For example, -1 in 2030 selects records
     * with year 2029. It returns null when none match.
     */
    public List<HealthHeartRate> getYearHealthHeartRate(int year) {
        List<HealthHeartRate> list = getInstance().getAllHealthRate();
        int mYear = Calendar.getInstance().get(Calendar.YEAR) + year;
        List<HealthHeartRate> dateList = new ArrayList<>();
        boolean isPaiMing = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).year == mYear) {
                dateList.add(list.get(i));
                isPaiMing = true;
            }
        }
        if (!isPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    @Deprecated
    public List<HealthSport> getYearHealthSport(int year) {
        List<HealthSport> list = getInstance().getAllHealthSport();
        int mYear = Calendar.getInstance().get(Calendar.YEAR) + year;
        List<HealthSport> dateList = new ArrayList<>();
        boolean isPaiMing = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).year == mYear) {
                dateList.add(list.get(i));
                isPaiMing = true;
            }
        }
        if (!isPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    @Deprecated
    public List<healthSleep> getYearHealthSleep(int year) {
        List<healthSleep> list = getInstance().getAllHealthSleep();
        int mYear = Calendar.getInstance().get(Calendar.YEAR) + year;
        List<healthSleep> dateList = new ArrayList<>();
        boolean isPaiMing = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).year == mYear) {
                dateList.add(list.get(i));
                isPaiMing = true;
            }
        }
        if (!isPaiMing) {
            dateList = null;
        }
        return dateList;
    }

    public void deleteHealthSleepByDate(int year, int month, int day) {
        DBHelper.getInstance().deleteHealthSleepByDate(getBindId(), year, month, day);
    }

    public void deleteHealthSleepItemByDate(int year, int month, int day) {
        DBHelper.getInstance().deleteHealthSleepItem(getBindId(), year, month, day);
    }

    public void deleteHeartRateByDate(int year, int month, int day) {
        DBHelper.getInstance().deleteHeartRateByDate(getBindId(), year, month, day);

    }

    public void deleteHeartRateItemByDate(int year, int month, int day) {
        DBHelper.getInstance().deleteHeartRateItemByDate(getBindId(), year, month, day);

    }

    /**
     * Starts config sync only when connected. A failing code is logged, reported to EventStat and
     * returned.
     */
    public int StartSyncConfigInfo() {
        showMessage("[StartSyncConfigInfo] start");
        if (isConnectSuccess()) {
            int code = Protocol.getInstance().StartSyncConfigInfo();
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(code)) {
                EventStat.onSyncFailed("sync_config", "error:" + code);
                showMessage("[StartSyncConfigInfo] error= " + code);
            }
            return code;
        }
        showMessage("[StartSyncConfigInfo] failed, connect status is failed");
        return isAvailable();
    }

    /**
     * Delegates to the eagerly created sync presenter, so no connection check happens here.
     */
    public void StartSyncHealthData() {
        synchPresenter.startSyncHealthData();
    }

    public static String getSDKVersion() {
        return DebugConfig.getVersion();
    }

    /**
     * Hands out DBHelper's DAO objects, letting callers run queries that the wrappers above do not
     * offer.
     */
    public DaoMaster getDaoMaster() {
        return DBHelper.getInstance().getDaoMaster();
    }

    public DaoSession getDaoSession() {
        return DBHelper.getInstance().getDaoSession();
    }

}
