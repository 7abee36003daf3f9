/*
 * Connects a wearable to the DeviceInfo contract through the ProtocolUtils singleton of the
 * solmeza library, so callers can scan, connect and receive readings through the same callbacks
 * used for other device types. A scan fills the inherited mScanDeviceLists and reports it through
 * IScanCallback. A connect either reconnects or connects by MAC, depending on the bind flag kept
 * in BleSharedPreferences. Connection events in appBleListener start a timed chain on mainHandler:
 * bind, then configuration sync, user info and health sync. Health replies arrive on
 * mBaseCallBack, are kept only when dated today, and are turned into JSON strings for whichever
 * IDeviceCallback was stored last.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.facebook.stetho.Stetho;
import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.entity.ConnParamReply;
import com.solmeza.multi.entity.ControlGpsReply;
import com.solmeza.multi.entity.DeviceChangedPara;
import com.solmeza.multi.entity.GPSInfo;
import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.GpsHotStartParam;
import com.solmeza.multi.entity.GpsStatus;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.entity.SwitchDataAppBleEnd;
import com.solmeza.multi.entity.SwitchDataAppBlePause;
import com.solmeza.multi.entity.SwitchDataAppBleRestore;
import com.solmeza.multi.entity.SwitchDataAppEndReply;
import com.solmeza.multi.entity.SwitchDataAppIngReply;
import com.solmeza.multi.entity.SwitchDataAppPauseReply;
import com.solmeza.multi.entity.SwitchDataAppRestoreReply;
import com.solmeza.multi.entity.SwitchDataAppStartReply;
import com.solmeza.multi.entity.SwitchDataBleEnd;
import com.solmeza.multi.entity.SwitchDataBleIng;
import com.solmeza.multi.entity.SwitchDataBlePause;
import com.solmeza.multi.entity.SwitchDataBleRestore;
import com.solmeza.multi.entity.SwitchDataBleStart;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.jsonprotocol.BPCalibrationReply;
import com.solmeza.multi.jsonprotocol.BPMeasureReply;
import com.solmeza.multi.nativedatabase.BasicInfos;
import com.solmeza.multi.nativedatabase.DeviceSummarySoftVersionInfo;
import com.solmeza.multi.nativedatabase.FitnessData;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.GsensorParam;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthGps;
import com.solmeza.multi.nativedatabase.HealthGpsItem;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HrSensorParam;
import com.solmeza.multi.nativedatabase.RealTimeHealthData;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DonghaLiteSdkInfo extends DeviceInfo {
    private final String TAG = DonghaLiteSdkInfo.class.getSimpleName();
    /**
     * Empty until setDevice or setDeviceName runs; the constructor pushes this empty value into
     * the base class.
     */
    private String deviceName = "";
    /**
     * Read by connectDevice when no bind is stored, so it must be set through setDevice or
     * setDeviceMac before connecting; otherwise the empty string is what gets passed to connect.
     */
    private String deviceMac = "";
    /**
     * Target of every JSON reading built in mBaseCallBack. Each of the enable, read, write and
     * onServicesDiscovered overrides replaces it, and while it is null readings are built and then
     * dropped.
     */
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    /**
     * Set by connectDevice and read by appBleListener to report connect success and failure;
     * events that arrive before connectDevice are only logged.
     */
    private MMBleGattCallback callback;

    /**
     * Message codes for mainHandler, each one step of the chain that runs after the connection is
     * up.
     */
    private final int BINDDEVICE = 0x0a;
    private final int SETUSERINFO = 0x0b;
    private final int GETLIVEDATA = 0x0c;
    private final int SENDHEARTREAT = 0x0d;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * this object. The delayed steps run there one after another, and nothing in this class
     * removes queued messages.
     */
    private Handler mainHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case BINDDEVICE:
                    // A successful bind comes back through mIBindCodeCallBack.bindSuccess, which
                    // schedules SETUSERINFO.
                    ProtocolUtils.getInstance().setBind();
                    break;
                case SETUSERINFO:
                    BleLog.e(TAG, "SETUSERINFO   ");
                    // Weight and height come from the inherited personBean, which must be non-null
                    // by the time this runs or the handler thread throws; the other arguments are
                    // fixed constants.
                    ProtocolUtils.getInstance().setUserinfo("11ab", 1990, 1, 1, personBean.getWeight(), personBean.getHeight(), 0);
                    // On a fresh bind the timing is 3 s to bind, bindSuccess, 15 s to the profile,
                    // then 8 s more before the health sync starts.
                    mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8000);
                    break;
                case GETLIVEDATA:
                    BleLog.e(TAG, "GETLIVEDATA   ");
                    // Also reached directly from onServiceDiscover when a bind is already stored,
                    // which skips the bind and profile steps.
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
                case SENDHEARTREAT:
                    JSONObject jobj = new JSONObject();
                    int heartRate = (int) (Math.random() * 21) + 60;
                    try {
                        jobj.put("deviceType", 8);
                        jobj.put("HeartRate", heartRate);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, jobj.toString(), true);
                    }
                    break;
            }
        }
    };

    public DonghaLiteSdkInfo(Context context) {
        // Passes a null MMBluetooth; all device traffic goes through ProtocolUtils.
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public DonghaLiteSdkInfo(Context mContext, MMBluetooth mBlethooth) {
        super(mContext, mBlethooth);
        this.mContext = mContext;
        // The flag lives on this app's own BleManager singleton, not the imported library
        // BleManager. Library and Stetho setup therefore run only while it is false, not once for
        // every instance.
        if (!cn.jalvovio.core.lib.bluetooth.BleManager.getInstance().initDongHa) {//是否初始化过
            ProtocolUtils.getInstance().init(mContext.getApplicationContext(), true);
            Stetho.initializeWithDefaults(mContext.getApplicationContext());
            cn.jalvovio.core.lib.bluetooth.BleManager.getInstance().initDongHa = true;
        }
        // Pushes the still-empty name and MAC into the base class; the real values arrive later
        // through setDevice.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(TAG, "DonghaSdkInfo   " + deviceName);
        // The listeners go onto the shared ProtocolUtils singleton and must be in place before
        // connectDevice, because the whole bind and sync chain is driven from them.
        initListener();
    }

    /**
     * Builds a "month-day" key with a 1-based month and no zero padding. It is compared with the
     * record's getMonth() and getDay() joined the same way, so only records dated today pass. For
     * example, 5 March gives Calendar.MONTH 2, so the key is "3-5". The year is not compared, so a
     * record from 5 March of another year also matches.
     */
    private String getTodayTime() {
        Calendar c = Calendar.getInstance();
        int time_month = c.get(Calendar.MONTH);
        int time_day = c.get(Calendar.DATE);
        if (time_month == 12) {
            time_month = 0;
        } else {
            time_month = time_month + 1;
        }
        return time_month + "-" + time_day;
    }


    private void initListener() {
        ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(appBleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);
        BleLog.e(TAG, "initListener   ");
    }

    @Override
    public void closeBluetoothGatt() {
        // Disconnects through the library, then clears the unConnect flag on the imported library
        // BleManager that connectDevice raises on the reconnect path.
        ProtocolUtils.getInstance().setUnConnect();
        BleManager.getInstance().unConnect = false;
    }


    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View view) {
        this.callback = callback;
        mIScanCallback = iScanCallback;
        BleLog.e(TAG, "connectDevice  == " + deviceMac);
        BleLog.e(TAG, " re init  == " + deviceMac);
        BleLog.e(TAG, " BleSharedPreferences.getInstance().getIsBind()== " + BleSharedPreferences.getInstance().getIsBind());

        // With a stored bind, reConnect takes no address and unConnect is raised on the library
        // BleManager. Without one, connect uses deviceMac, so setDevice must have run first.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().reConnect();
            BleManager.getInstance().unConnect = true;
        } else {
            ProtocolUtils.getInstance().connect(deviceMac);
        }

        BleLog.e(TAG, " connectDevice finisg== ");
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }


    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;

    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] data) {
        mIDeviceCallback = callback;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scanBluetooth(final IScanCallback callback, long SCAN_PERIOD) {
        mIScanCallback = callback;
        mScanDeviceLists.clear();
        BleLog.e(TAG, "scanBluetooth   ");
        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice bleDevice) {
                BleLog.e(TAG, "onSearchOneDevice,name:" + bleDevice.mDeviceName + " mac:" + bleDevice.mDeviceAddress);
                String name = bleDevice.mDeviceName;
                // Devices whose name contains "voactive" are left out. A null name passes and
                // becomes the text "null" in the map key.
                if (name != null && name.contains("voactive")) {
                    return;
                }
                String address = bleDevice.mDeviceAddress;
                HashMap<String, Object> extraMaps = new HashMap<String, Object>();
                // The device entry is always null, so callers get only the name and mac entries.
                extraMaps.put("device", null);
                extraMaps.put("name", name);
                extraMaps.put("mac", address);
                // The key joins name and address, so one address seen under two names gives two
                // entries. A repeat of the same pair neither changes the map nor calls back.
                if (!mScanDeviceLists.containsKey(name + ":" + address)) {
                    mScanDeviceLists.put(name + ":" + address, extraMaps);
                    if (callback != null) {
                        callback.onScanResult(mScanDeviceLists);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onScanResult(mScanDeviceLists);
                }
            }
        });
        ProtocolUtils.getInstance().scanDevices(true);
        // Stops scanning after a pre-defined scan period.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // stopScanBluetooth only logs, so this timed call is what ends the library scan
                // before the final map is reported.
                ProtocolUtils.getInstance().scanDevices(false);
                if (callback != null) {
                    callback.onScanResult(mScanDeviceLists);
                }
            }
        }, SCAN_PERIOD);
    }


    @Override
    public void setDevice(String name, String mac) {
        // The overrides below also call the base setters, so the base name and MAC are set twice,
        // and the local fields once.
        super.setDevice(name, mac);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + mac);
        setDeviceName(name);
        setDeviceMac(mac);
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        // A local copy is kept because connectDevice and the log lines read deviceMac directly.
        deviceMac = mac;
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        deviceName = name;
    }

    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public String parse(int commandNo, String originStr) {
        // Returns null because readings for this device never pass through parse; mBaseCallBack
        // builds the JSON and hands it to onParseCallback itself.
        return null;
    }

    /**
     * Library connection events. Timeout, disconnect and Bluetooth error all map to
     * onConnectFailure with no gatt, while a connect and a service discovery map to success calls
     * with codes 3 and 2.
     */
    private AppBleListener appBleListener = new AppBleListener() {

        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onBLEConnected(BluetoothGatt mBluetoothGatt) {
            BleLog.e(TAG, "onBLEConnected  == " + deviceMac);
            if (callback != null) {
                // The library's gatt is not passed on; the MMBleGattCallback gets null with code 3
                // as soon as the link is up, before onServiceDiscover fires.
                callback.onServicesDiscovered(null, 3);
            }
        }

        @Override
        public void onBLEConnecting(String arg0) {
            BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);
        }

        @Override
        public void onBLEDisConnected(String deviceMac) {
            // The parameter hides the field deviceMac, so the address logged here is the one the
            // library reports.
            BleLog.e(TAG, "onBLEDisConnected  == " + deviceMac);
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onBlueToothError(int arg0) {
            BleLog.e(TAG, "onBlueToothError  == " + arg0);
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onDataSendTimeOut(byte[] arg0) {
            BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);
        }

        @Override
        public void onInDfuMode(BleDevice bleDevice) {

        }

        @Override
        public void onServiceDiscover(BluetoothGatt mBluetoothGatt, int state) {
            BleLog.e(TAG, "onServiceDiscover  == " + state);
            if (callback != null) {
                // Success is reported before any bind or sync has happened; those follow on
                // mainHandler.
                callback.onConnectSuccess(null, 2);
            }
            // Both branches wait 3 s first. Without a stored bind the chain goes through
            // BINDDEVICE; with one it goes straight to GETLIVEDATA.
            if (!BleSharedPreferences.getInstance().getIsBind()) {
                mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3 * 1000);
            } else {
                mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3 * 1000);
            }
        }

    };


    private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {
        public void synConfig() {
            // Only logs a fixed 0; nothing is sent back when the library asks for a configuration
            // sync.
            BleLog.e(TAG, "synConfig  =sex= " + 0);
        }
    };

    private IActivityCallBack mActivityCallBack = new IActivityCallBack() {

        @Override
        public void getActivityCountReply(GetActivityCount arg0) {
            BleLog.e(TAG, "getActivityCountReply  == " + arg0);
        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(TAG, "syncActivityDataCompleteReply  post== ");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Calendar now = Calendar.getInstance();
                    int y = now.get(Calendar.YEAR);
                    int time_month = now.get(Calendar.MONTH); // 注意,月份是从0开始计数.
                    int time_day = now.get(Calendar.DATE);

                    if (time_month == 12) {
                        ProtocolUtils.getInstance().getHealthSleepByDay(y, 0, time_day);
                        ProtocolUtils.getInstance().getHealthSportByDay(y, 0, time_day);
                    } else {
                        ProtocolUtils.getInstance().getHealthSleepByDay(y, time_month + 1, time_day);
                        ProtocolUtils.getInstance().getHealthSportByDay(y, time_month + 1, time_day);
                    }

                }
            });
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
        }

        @Override
        public void syncActivityProcessBarReply(int arg0) {
            BleLog.e(TAG, "syncActivityProcessBarReply  == " + arg0);
        }

        @Override
        public void syncingActivityDataReply(SportData arg0) {
            BleLog.e(TAG, "syncingActivityDataReply  == " + arg0);
        }

    };

    private IBindCodeCallBack mIBindCodeCallBack = new IBindCodeCallBack() {

        @Override
        public void bindAuth() {
            BleLog.e(TAG, "bindAuth  == ");
        }

        @Override
        public void bindFail() {
            BleLog.e(TAG, "bindFail  == ");
        }

        @Override
        public void bindSuccess() {
            BleLog.e(TAG, "bindSuccess  =1111111= ");
            // Sets bind mode 1, which onSysEvt puts back to 0 on BIND_CMD_REMOVE, then starts the
            // configuration sync and waits 15 s before SETUSERINFO.
            ProtocolUtils.getInstance().setBindMode(1);
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            mainHandler.sendEmptyMessageDelayed(SETUSERINFO, 15 * 1000);
        }

    };

    /**
     * Library protocol replies. Only heart rate, sleep, sport and the bind-removal event are acted
     * on; the rest do nothing or only log.
     */
    protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {
        @Override
        public void setUserInfoReply(boolean arg0) {

        }

        @Override
        public void setMusicOnoffReply(boolean arg0) {

        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {

        }

        @Override
        public void setHandModeReply(boolean arg0) {

        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean arg0) {

        }

        @Override
        public void setCustomAntiLostParaReply(int arg0, boolean arg1) {

        }

        @Override
        public void setClockReply(boolean arg0) {

        }

        @Override
        public void setSportGoalReply(boolean arg0) {

        }

        @Override
        public void setUpHandGestrueReply(boolean arg0) {

        }


        @Override
        public void onFuncTable(FunctionInfos func) {
        }


        @Override
        public void onSensorData(byte[] data) {

        }


        @Override
        public void onBloodPressed(HealthBloodPressed arg0, HealthBloodPressedAndItems arg1) {
            BleLog.e(TAG, "onBloodPressed  == " + arg0);
        }

        @Override
        public void onHealthHeartRate(HealthHeartRate arg0, HealthHeartRateAndItems arg1) {
            BleLog.e(TAG, "healthHeartRate  == " + arg0);
            // A null record, or one whose month and day are not today's, is dropped, so earlier
            // days returned by the sync never reach the callback.
            if (arg0 == null) {
                return;
            }
            if (!getTodayTime().equals(arg0.getMonth() + "-" + arg0.getDay())) {
                return;
            }
            // The broad catch also covers an exception thrown inside onParseCallback, which is
            // then only printed.
            try {
                int silentHeart = arg0.getSilentHeart();
                BleLog.e(TAG, "测试心率返回  " + silentHeart);
                JSONObject jobj = new JSONObject();
                jobj.put("deviceType", 8);
                jobj.put("HeartRate", silentHeart);
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jobj.toString(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLiveData(RealTimeHealthData arg0) {
            BleLog.e(TAG, "realTimeHealthData  == " + arg0);
        }

        @Override
        public void onSleepData(healthSleep arg0, healthSleepAndItems arg1) {
            BleLog.e(TAG, "healthSleep  == " + arg0);
            if (arg0 != null) {
                if(!getTodayTime().equals(arg0.getMonth() + "-" + arg0.getDay())){
                    return;
                }
                // Minutes become seconds. effectDuration is deep plus light, and takeOff is total
                // minus that. For 120 deep, 300 light and 450 total minutes, that gives deepSleep
                // 7200, lightSleep 18000, effectDuration 25200, duration 27000 and takeOff 1800.
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("deviceType", 2);
                    jobj.put("deepSleep", arg0.getDeepSleepMinutes() * 60);
                    jobj.put("lightSleep", arg0.getLightSleepMinutes() * 60);
                    jobj.put("effectDuration", arg0.getDeepSleepMinutes() * 60 + arg0.getLightSleepMinutes() * 60);
                    jobj.put("duration", arg0.getTotalSleepMinutes() * 60);
                    jobj.put("takeOff", arg0.getTotalSleepMinutes() * 60 - (arg0.getDeepSleepMinutes() * 60 + arg0.getLightSleepMinutes() * 60));
                    // Local midnight of the current day, found by rounding the time shifted by
                    // the default zone's raw offset, plus the sleep end clock time. For example,
                    // with UTC+8 and an end of 07:30, that is local midnight plus 450 minutes, or
                    // 450 * 60 * 1000 = 27,000,000 ms. Daylight saving is not counted, because
                    // only the raw offset is used.
                    long tempTime = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000 * 86400000 - TimeZone.getDefault().getRawOffset() + (arg0.getSleepEndedTimeM() + arg0.getSleepEndedTimeH() * 60) * 60 * 1000;
                    // start_at counts the total sleep back from end_at. With an end of 07:30 and
                    // 450 minutes of sleep it is local midnight exactly; a longer sleep starts on
                    // the previous evening.
                    long startTime = tempTime - arg0.getTotalSleepMinutes() * 60 * 1000;
                    jobj.put("start_at", startTime);
                    jobj.put("end_at", tempTime);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If a put fails partway, the catch only prints, and the partly filled object is
                // still sent.
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jobj.toString(), true);
                }
            }
        }

        @Override
        public void onHealthSport(HealthSport arg0, HealthSportAndItems arg1) {
            BleLog.e(TAG, "healthSport  == " + arg0);
            if (arg0 == null) {
                return;
            }
            if (!getTodayTime().equals(arg0.getMonth() + "-" + arg0.getDay())) {
                return;
            }
            // Today's totals go out as deviceType 1, with steps, calories and distance copied as
            // the device reports them, with no unit conversion.
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("deviceType", 1);
                jobj.put("step", arg0.getTotalStepCount());
                jobj.put("calorie", arg0.getTotalCalory());
                jobj.put("dist", arg0.getTotalDistance());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, jobj.toString(), true);
            }
        }

        @Override
        public void onActivityData(SportData arg0, int arg1) {

        }

        @Override
        public void onGps(HealthGps arg0, List<HealthGpsItem> arg1) {

        }

        @Override
        public void syncGpsFinish() {

        }

        @Override
        public void onSyncGpsProgress(int arg0) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart arg0, int arg1) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng arg0, int arg1) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause arg0, int arg1) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore arg0, int arg1) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd arg0, int arg1) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply arg0, int arg1) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply arg0, int arg1) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply arg0, int arg1) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply arg0, int arg1) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause arg0, int arg1) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore arg0, int arg1) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd arg0, int arg1) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply arg0, int arg1) {

        }

        @Override
        public void onWriteDataToBle(byte[] bytes) {

        }

        @Override
        public void onMacAddr(byte[] bytes) {

        }

        @Override
        public void onSysEvt(int type, int evncat, int arg1, int arg2) {
            // ProtocolEvt.valueOf maps the category code. Only BIND_CMD_REMOVE changes state,
            // putting bind mode back to 0; every other event is ignored.
            ProtocolEvt evt = ProtocolEvt.valueOf(evncat);
            switch (evt) {
                case BIND_CMD_REMOVE:
                    BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evncat);
                    ProtocolUtils.getInstance().setBindMode(0);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo) {

        }

        @Override
        public void healthData(byte[] bytes) {

        }

        @Override
        public void getMacAddressReply(boolean b) {

        }

        @Override
        public void onLogData(byte[] bytes, boolean b) {

        }

        @Override
        public void onGetGpsInfo(GPSInfo gpsInfo) {

        }

        @Override
        public void onDeviceInfo(BasicInfos info) {
        }

        @Override
        public void onSetConnParam(ConnParamReply arg0) {

        }

        @Override
        public void onDeviceParaChanged(DeviceChangedPara arg0) {

        }

        @Override
        public void onHrSensorParam(HrSensorParam arg0) {

        }

        @Override
        public void onGsensorParam(GsensorParam arg0) {

        }

        @Override
        public void onGetGpsStatus(GpsStatus arg0) {

        }

        @Override
        public void onSetHotStartGpsPara(boolean arg0) {

        }

        @Override
        public void onGetHotStartGpsPara(GpsHotStartParam arg0) {

        }

        @Override
        public void onControlGps(ControlGpsReply arg0) {

        }


        @Override
        public void bloodPressedCalibration(BPCalibrationReply arg0) {

        }

        @Override
        public void getFitnessData(FitnessData arg0) {

        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply arg0) {

        }

    };

}
