/*
 * Connects to a BLE device through the solmeza SDK singleton ProtocolUtils and turns the SDK's
 * health callbacks into JSON strings for the app's IDeviceCallback. The constructor initialises
 * the SDK once per process and registers the listeners. connectDevice then either reconnects a
 * bound device or connects by MAC. After service discovery, mainHandler runs a timed chain: bind
 * when not yet bound, push config and user info after bindSuccess, then start the health-data
 * sync. Sleep, heart-rate and sport records dated today come back through mBaseCallBack and are
 * forwarded as JSON tagged by deviceType, through whichever IDeviceCallback was stored last.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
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

/**
 * DeviceInfo implementation whose GATT work is done inside the SDK rather than through Android's
 * BluetoothGatt. The read, write and notify overrides only store the callback that later receives
 * parsed data.
 */
public class DonghaPomSdkInfo extends DeviceInfo {

    private final String TAG = DonghaPomSdkInfo.class.getSimpleName();

    /**
     * Message codes for mainHandler. Each step of the bind and sync sequence is posted as a
     * delayed message with one of these codes.
     */
    private final int BINDDEVICE = 10;

    private final int SETUSERINFO = 11;

    private final int GETLIVEDATA = 12;

    /**
     * Built with no Looper argument, so it is bound to the looper of the thread that constructs
     * this object; every step and every posted Runnable runs on that thread.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BINDDEVICE:
                    ProtocolUtils.getInstance().setBind();
                    break;
                case SETUSERINFO:
                    BleLog.e(TAG, "SETUSERINFO   ");
                    // The fixed arguments are passed as they stand; only weight and height come
                    // from personBean. This step runs 15 s after bindSuccess, once the config sync
                    // has been started.
                    ProtocolUtils.getInstance().setUserinfo("11aa", 1990, 1, 1, personBean.getWeight(),
                            personBean.getHeight(), 0);
                    // The health-data sync starts only 8 s after the user info is sent, so a
                    // freshly bound device sees bind, config, user info and then sync, in that
                    // order.
                    mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8000);
                    break;
                case GETLIVEDATA:
                    BleLog.e(TAG, "GETLIVEDATA   ");
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives every parsed JSON result. Any of the enable, read or write overrides below replaces
     * it, and while it is null the parsed records are dropped.
     */
    private IDeviceCallback mIDeviceCallback;

    /**
     * Gatt callback from connectDevice. The SDK listener reports connect, disconnect and timeout
     * through it, always passing null as the gatt argument.
     */
    private MMBleGattCallback callback;

    private IScanCallback mIScanCallback;

    /**
     * Local copies of the name and MAC kept in step with the superclass by the setters. deviceMac
     * is what connectDevice passes to the SDK.
     */
    private String deviceName = "";

    private String deviceMac = "";

    /**
     * Today as "month-day", the same form the device records are compared in.
     */
    private String getTodayTime() {
        // Calendar.MONTH is zero-based, so the increment below gives the month as people write it.
        // In March, MONTH is 2, and on the 5th the result is "3-5". The device records are built
        // from getMonth()+"-"+getDay() in the same way, so the two strings can be compared.
        java.util.Calendar mCal = java.util.Calendar.getInstance();
        int month = mCal.get(java.util.Calendar.MONTH);
        int day = mCal.get(Calendar.DAY_OF_MONTH);

        if(month==12){
            month = 0;
        }else{
            month++;
        }
        String time = month +"-"+day;

        return time;
    }

    /**
     * Creates an instance without an MMBluetooth, passing null to the two-argument constructor.
     */
    public DonghaPomSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(18)
    public DonghaPomSdkInfo(Context mContext, MMBluetooth bluetooth) {
        super(mContext, bluetooth);
        this.mContext = mContext;

        // The flag lives on the app's own BleManager, not the SDK's class of the same name. The
        // SDK and Stetho are therefore initialised with the application context only for the first
        // instance; later instances just register listeners.
        if (!cn.jalvovio.core.lib.bluetooth.BleManager.getInstance().initDongHa) {
            ProtocolUtils.getInstance().init(mContext.getApplicationContext(), true);
            Stetho.initializeWithDefaults(mContext.getApplicationContext());
            cn.jalvovio.core.lib.bluetooth.BleManager.getInstance().initDongHa = true;
        }

        // The fields still hold their "" initial values here, so the superclass also starts with
        // an empty name and MAC until setDevice is called.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(TAG, "DonghaSdkInfo   " + deviceName);

        // The listeners go onto the shared ProtocolUtils singleton, so the most recently built
        // instance is the one that receives SDK events.
        initListener();

    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // After the superclass stores the pair, the two overriding setters run again so the local
        // fields match it.
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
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

    @Override
    public String parse(int instruct, String data) {
        return null;
    }


    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void closeBluetoothGatt() {
        // Here BleManager is the imported SDK class. Its unConnect flag is cleared, and
        // connectDevice sets it again on a reconnect.
        ProtocolUtils.getInstance().setUnConnect();
        BleManager.getInstance().unConnect = false;
    }

    /**
     * Registers the bind, config, connection and protocol listeners on the SDK singleton. It runs
     * once, from the constructor.
     */
    private void initListener() {
        ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(appBleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);
        BleLog.e(TAG, "initListener   ");
    }

    /**
     * the BLE connection listener
     */
    private AppBleListener appBleListener = new AppBleListener() {
        @Override
        public void onBLEConnected(BluetoothGatt gatt) {
            BleLog.e(TAG, "onBLEConnected  == " + deviceMac);
            // A BLE link alone is reported as onServicesDiscovered with status 3. Success is
            // reported later, from onServiceDiscover.
            if (callback != null) {
                callback.onServicesDiscovered(null, 3);
            }
        }

        @Override
        public void onBLEConnecting(String address) {
            BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);
        }

        // Disconnect, connect timeout and Bluetooth error all collapse into the same
        // onConnectFailure(null).
        @Override
        public void onBLEDisConnected(String address) {
            BleLog.e(TAG, "onBLEDisConnected  == " + address);
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);

            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onBlueToothError(int status) {
            BleLog.e(TAG, "onBlueToothError  == " + status);

            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }

        @Override
        public void onInDfuMode(BleDevice bleNewDevice) {

        }

        // The point where a connection counts as usable. Success goes to the gatt callback first,
        // and then the handler chain begins after a 3 s delay.
        @Override
        public void onServiceDiscover(BluetoothGatt gatt, int status) {
            BleLog.e(TAG, "onServiceDiscover  == " + status);
            if (callback != null) {
                callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
            }
            // not yet bound: bind first; otherwise go straight to syncing health data
            if (!BleSharedPreferences.getInstance().getIsBind()) {
                // BINDDEVICE only asks the SDK to bind; the rest of the chain continues from
                // mIBindCodeCallBack.bindSuccess.
                mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3000);
            } else {
                mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3000);
            }
        }

        @Override
        public void onDataSendTimeOut(byte[] mData) {
            BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);
        }
    };

    /**
     * Config-sync notification from the SDK; it is only logged.
     */
    private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {
            BleLog.e(TAG, "synConfig  =sex= 0");
        }
    };

    /**
     * Handles activity-sync events. Progress, counts and timeouts are only logged, and completion
     * triggers a query for today's sleep and sport.
     */
    private IActivityCallBack mActivityCallBack = new IActivityCallBack() {
        @Override
        public void getActivityCountReply(GetActivityCount activityReply) {
            BleLog.e(TAG, "getActivityCountReply  == " + activityReply);
        }

        @Override
        public void syncingActivityDataReply(SportData sportData) {
            BleLog.e(TAG, "syncingActivityDataReply  == " + sportData);
        }

        @Override
        public void syncActivityProcessBarReply(int progress) {
            BleLog.e(TAG, "syncActivityProcessBarReply  == " + progress);
        }

        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(TAG, "syncActivityDataCompleteReply  post== ");
            // Posted to mainHandler so the queries run on the handler's thread rather than on the
            // thread that delivered the completion.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    java.util.Calendar mCal = java.util.Calendar.getInstance();
                    int year = mCal.get(java.util.Calendar.YEAR);
                    int month = mCal.get(java.util.Calendar.MONTH);
                    int day = mCal.get(Calendar.DAY_OF_MONTH);

                    // Same zero-based to one-based conversion as getTodayTime, so
                    // getHealthSleepByDay receives the calendar month (March as 3).
                    if(month==12){
                        month = 0;
                    }else{
                        month++;
                    }

                    // Only the sleep result is logged; the sport query's return value is not kept.
                    healthSleep healthSleep = ProtocolUtils.getInstance().getHealthSleepByDay(year, month, day);
                    BleLog.e(TAG, "sleep size aa== " + healthSleep);
                    ProtocolUtils.getInstance().getHealthSportByDay(year, month, day);

                }
            });
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
        }
    };

    /**
     * Bind handshake outcome. Only success moves the sequence forward; auth and failure are just
     * logged.
     */
    private IBindCodeCallBack mIBindCodeCallBack = new IBindCodeCallBack() {
        @Override
        public void bindAuth() {
            BleLog.e(TAG, "bindAuth  == ");
        }

        // Sets bind mode 1, starts the config sync and schedules SETUSERINFO 15 s later. onSysEvt
        // puts bind mode back to 0 when the device removes the bind.
        @Override
        public void bindSuccess() {
            ProtocolUtils.getInstance().setBindMode(1);
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            mainHandler.sendEmptyMessageDelayed(SETUSERINFO, 1000*15);
        }

        @Override
        public void bindFail() {
            BleLog.e(TAG, "bindFail  == ");
        }
    };

    /**
     * Protocol-level callbacks from the SDK. Only sleep, heart rate, sport and the bind-removal
     * event produce behaviour here; every other override is empty or only logs.
     */
    protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {
        @Override
        public void getMacAddressReply(boolean isMacEnabled) {

        }

        @Override
        public void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo info) {

        }

        @Override
        public void getFitnessData(FitnessData fitnessData) {

        }

        @Override
        public void onSetConnParam(ConnParamReply reply) {

        }

        @Override
        public void onDeviceParaChanged(DeviceChangedPara reply) {

        }

        @Override
        public void onLiveData(RealTimeHealthData realTimeHealthData) {
            BleLog.e(TAG, "realTimeHealthData  == " + realTimeHealthData);

        }

        // Emits one JSON object for today's sleep record and ignores null records and records from
        // other days.
        @Override
        public void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {

            BleLog.e(TAG, "healthSleep  == " + healthSleep);
            if (healthSleep == null)
                return;

            // Compares "month-day" strings with no year. A record with the same month and day from
            // a different year would also pass.
            if(!getTodayTime().equals(healthSleep.getMonth()+"-"+healthSleep.getDay())){
                return ;
            }

            JSONObject json = new JSONObject();

            try {
                // Durations are minutes times 60, in seconds. With deep 120, light 300 and total
                // 450 minutes: deepSleep 7200, lightSleep 18000, effectDuration 25200, duration
                // 27000, and takeOff 27000-25200 = 1800.
                json.put("deviceType", 2);
                json.put("deepSleep", healthSleep.getDeepSleepMinutes() * 60);
                json.put("lightSleep", healthSleep.getLightSleepMinutes() * 60);
                json.put("effectDuration", healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes
                        () * 60);
                json.put("duration", healthSleep.getTotalSleepMinutes() * 60);
                json.put("takeOff", healthSleep.getTotalSleepMinutes() * 60 - (healthSleep.getDeepSleepMinutes() * 60 +
                        healthSleep.getLightSleepMinutes() * 60));

                // Adds the zone's raw offset, rounds down to a whole day, then subtracts the offset
                // again, giving local midnight. For UTC+8 the offset is 28,800,000 ms, so the local
                // date is rounded and 00:00 local is returned. Daylight saving is not part of a raw
                // offset.
                long today = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset())
                        /(1000*60*60*24)*(1000*60*60*24) - TimeZone.getDefault().getRawOffset();
                // The end time is the sleep-end hour and minute added to local midnight in ms. An
                // end at 07:30 adds (7*60+30)*60*1000 = 27,000,000.
                long startTime = today + (healthSleep.getSleepEndedTimeH()*60+healthSleep.getSleepEndedTimeM())*60*1000;
                // The start is counted back from the end by the total sleep. With end 07:30 and
                // total 480 minutes, start_at is 23:30 of the previous day.
                json.put("start_at", startTime - healthSleep.getTotalSleepMinutes()*60*1000);
                json.put("end_at", startTime);

                BleLog.e(TAG, "healthSleep.getSleepEndedTimeM()  == "+healthSleep.getSleepEndedTimeM());
                BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == "+healthSleep.getSleepEndedTimeH());
                BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == "+healthSleep.getTotalSleepMinutes());

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Because the JSONException is caught above, the callback still fires, with whatever
            // keys had been put before the failure.
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, json.toString(), true);
            }
        }

        @Override
        public void onGps(HealthGps healthGPS, List<HealthGpsItem> list) {

        }

        // Today's heart-rate record is forwarded as deviceType 8, carrying only the value from
        // getSilentHeart.
        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems
                healthHeartRateAndItems) {
            BleLog.e(TAG, "healthHeartRate  == " + healthHeartRate);

            if (healthHeartRate == null)
                return;

            // Same today-only "month-day" filter as the sleep and sport handlers.
            if(!getTodayTime().equals(healthHeartRate.getMonth()+"-"+healthHeartRate.getDay())){
                return ;
            }

            try {
                // The catch is for Exception, so any error raised in this block is printed and
                // nothing is sent.
                int heartRate = healthHeartRate.getSilentHeart();

                BleLog.e(TAG, "测试心率返回  " + heartRate);

                JSONObject json = new JSONObject();
                json.put("deviceType", 8);
                json.put("HeartRate", heartRate);

                if (mIDeviceCallback != null) {

                    mIDeviceCallback.onParseCallback(0, json.toString(), true);

                }

            } catch (Exception e1) {
                e1.printStackTrace();

            }
        }

        // Today's sport totals are forwarded as deviceType 1, with steps, calories and distance
        // passed through unconverted.
        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
            BleLog.e(TAG, "healthSport  == " + healthSport);

            if (healthSport == null)
                return;

            // Records from any other month and day are dropped before any JSON is built.
            if(!getTodayTime().equals(healthSport.getMonth()+"-"+healthSport.getDay())){
                return ;
            }

            JSONObject json = new JSONObject();

            try {
                // On a JSONException the partly filled object is still delivered below.
                json.put("deviceType", 1);
                json.put("step", healthSport.getTotalStepCount());
                json.put("calorie", healthSport.getTotalCalory());
                json.put("dist", healthSport.getTotalDistance());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, json.toString(), true);
            }
        }

        @Override
        public void healthData(byte[] healthData) {

        }

        @Override
        public void onWriteDataToBle(byte[] writeData) {

        }

        @Override
        public void onBloodPressed(HealthBloodPressed healthBloodPressed, HealthBloodPressedAndItems
                healthBloodPressedAndItems) {
            BleLog.e(TAG, "onBloodPressed  == " + healthBloodPressed);

        }

        // Only BIND_CMD_REMOVE is acted on; every other event type is logged and ignored.
        @Override
        public void onSysEvt(int evt_base, int evt_type, int arg0, int arg1) {

            BleLog.e(TAG, "evt_type  == " + evt_type + "  evt_base===" + evt_base);
            ProtocolEvt mEvt = ProtocolEvt.valueOf(evt_type);

            switch (mEvt) {

                case BIND_CMD_REMOVE:
                    BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evt_type);

                    // Bind mode goes back to 0, undoing the setBindMode(1) made in bindSuccess.
                    ProtocolUtils.getInstance().setBindMode(0);

                    break;
                default:
                    break;
            }

        }

        @Override
        public void onActivityData(SportData sportData, int mode) {

        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean reply) {

        }

        @Override
        public void setCustomAntiLostParaReply(int alertType, boolean reply) {

        }

        @Override
        public void setClockReply(boolean reply) {

        }

        @Override
        public void setSportGoalReply(boolean reply) {

        }

        @Override
        public void setUserInfoReply(boolean reply) {

        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {

        }

        @Override
        public void setHandModeReply(boolean reply) {

        }

        @Override
        public void onGsensorParam(GsensorParam gsp) {

        }

        @Override
        public void onHrSensorParam(HrSensorParam hsp) {

        }

        @Override
        public void onFuncTable(FunctionInfos functionInfos) {

        }

        @Override
        public void onDeviceInfo(BasicInfos basicInfos) {

        }

        @Override
        public void onSetHotStartGpsPara(boolean reply) {

        }

        @Override
        public void onGetHotStartGpsPara(GpsHotStartParam param) {

        }

        @Override
        public void onControlGps(ControlGpsReply reply) {

        }

        @Override
        public void onSyncGpsProgress(int progress) {

        }

        @Override
        public void syncGpsFinish() {

        }

        @Override
        public void onGetGpsStatus(GpsStatus status) {

        }

        @Override
        public void onGetGpsInfo(GPSInfo info) {

        }

        @Override
        public void onSensorData(byte[] data) {

        }

        @Override
        public void setUpHandGestrueReply(boolean reply) {

        }

        @Override
        public void setMusicOnoffReply(boolean reply) {

        }

        @Override
        public void onLogData(byte[] logContent, boolean isFinished) {

        }

        @Override
        public void onMacAddr(byte[] bArray) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart start, int mode) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng start, int mode) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause start, int mode) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore start, int mode) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd start, int mode) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply reply, int flag) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply reply, int flag) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int flag) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int flag) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply reply, int flag) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause switchDataAppBlePause, int flag) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore switchDataAppBleRestore, int flag) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd switchDataAppBleEnd, int flag) {

        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply bpMeasureReply) {

        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply bpCalibrationReply) {

        }

    };

    /**
     * This and the overrides below only replace mIDeviceCallback. The SDK handles the GATT
     * operations itself, so their other arguments (content, data) are not used.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] content) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] data) {
        mIDeviceCallback = deviceCallback;
    }

    /**
     * Stores both callbacks before connecting, since the SDK listener reports through callback.
     * The Activity and View are not used.
     */
    @Override
    public void connectDevice(MMBleGattCallback gattCallback, final IScanCallback scanCallback, Activity mActivity,
                              View
                                      mView) {

        this.callback = gattCallback;
        this.mIScanCallback = scanCallback;

        // The bound flag comes from the SDK's shared preferences. A bound device is reconnected by
        // the SDK, which keeps its own address, and unConnect is set; otherwise the connection
        // uses deviceMac, which must have been set through setDevice first.
        if (BleSharedPreferences.getInstance().getIsBind()) {
            ProtocolUtils.getInstance().reConnect();
            BleManager.getInstance().unConnect = true;
        }else{
            ProtocolUtils.getInstance().connect(deviceMac);
        }
    }

    @TargetApi(18)
    @Override
    public void scanBluetooth(final IScanCallback scanCallback, long scanPeriod) {
        // The scan results collect in the inherited mScanDeviceLists, which is cleared at the
        // start of every scan.
        mIScanCallback = scanCallback;

        mScanDeviceLists.clear();

        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {

            @Override
            public void onFind(BleDevice bleDevice) {

                BleLog.e(TAG, "onSearchOneDevice,name:" + bleDevice.mDeviceName + " mac:" + bleDevice
                        .mDeviceAddress);

                // Devices whose name contains "voactive" are skipped. A null name passes this
                // check and is stored under the key "null:" plus the MAC.
                if (bleDevice.mDeviceName != null && bleDevice.mDeviceName.contains("voactive")) {
                    return;
                }

                String name = bleDevice.mDeviceName;
                String mac = bleDevice.mDeviceAddress;

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("device", null);
                map.put("name", name);
                map.put("mac", mac);
                // Devices are keyed by "name:mac", so a repeat find is not reported twice. The
                // callback receives the whole accumulated map each time a new device appears.
                if (!mScanDeviceLists.containsKey(name + ":" + mac)) {
                    mScanDeviceLists.put(name + ":" + mac, map);
                    if (scanCallback != null) {
                        scanCallback.onScanResult(mScanDeviceLists);
                    }
                }
            }

            // When the SDK ends the scan on its own, the full map is reported once more.
            @Override
            public void onFinish() {
                if (scanCallback != null) {
                    scanCallback.onScanResult(mScanDeviceLists);
                }
            }
        });
        ProtocolUtils.getInstance().scanDevices(true);

        // After scanPeriod ms the scan is stopped and the map is reported again, so the callback
        // can receive the final list more than once if onFinish also fires.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ProtocolUtils.getInstance().scanDevices(false);
                if (scanCallback != null) {
                    scanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }, scanPeriod);

    }


}
