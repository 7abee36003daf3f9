/*
 * Adapts a fitness device protocol SDK, driven through the ProtocolUtils singleton, to the app's
 * DeviceInfo interface. The constructor initialises the SDK at most once per BleManager flag and
 * registers four listener objects. Scanning fills the inherited device map and reports it through
 * IScanCallback. Connecting is delegated to the SDK, and connection events come back through
 * appBleListener into the stored MMBleGattCallback. After services are found, mainHandler runs a
 * timed chain of messages: bind, then set user info, then start health sync. The SDK then reports
 * heart rate, sport and sleep records. Only records dated today are turned into JSON and passed to
 * the stored IDeviceCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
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

/**
 * Most GATT-style overrides here do no Bluetooth I/O of their own. They only store the callback
 * that the SDK listener objects later use to deliver parsed results.
 */
public class DonghaSdkInfo extends DeviceInfo {

    private final String TAG = DonghaSdkInfo.class.getSimpleName();
    /**
     * Shadow copies of the name and MAC. They are kept in step by the overridden setters, and
     * connectDevice reads deviceMac. Both start as "", so the constructor passes empty strings to
     * the setters.
     */
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * Receives connection success and failure from appBleListener. It is set only by
     * connectDevice, so events that arrive before the first connect are dropped.
     */
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    /**
     * Target for every parsed health JSON. Each read, write, notify and discovery override
     * replaces it, so the latest caller gets all later results.
     */
    private IDeviceCallback mIDeviceCallback;

    /**
     * Delegates with a null MMBluetooth, so the superclass gets no bluetooth context from this
     * path.
     */
    public DonghaSdkInfo(Context mContext) {
        this(mContext, null);
    }

    @Override
    public void closeBluetoothGatt() {
        // Tears down the SDK connection, resets the SDK BleManager's unConnect flag to false and
        // clears the stored bond info. A later connect therefore goes through the bind path again.
        ProtocolUtils.getInstance().setUnConnect();
        BleManager.getInstance().unConnect = false;
        ProtocolUtils.getInstance().clearBondInfo();
    }

    @Override
    public void connectDevice(MMBleGattCallback mCallback, IScanCallback IScanCallback, Activity mActivity, View mView) {
        callback = mCallback;
        mIScanCallback = IScanCallback;
        // Only starts the SDK connect using the MAC set earlier through setDevice or setDeviceMac.
        // The outcome arrives asynchronously in appBleListener, not as a return value.
        ProtocolUtils.getInstance().connect(deviceMac);
        BleLog.e(TAG, " connectDevice finisg== " + deviceMac);
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mCallback) {
        mIDeviceCallback = mCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mCallback) {
        mIDeviceCallback = mCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mCallback) {
        mIDeviceCallback = mCallback;
    }

    @Override
    public String parse(int characteristic, String jsonValue) {
        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mCallback) {
        mIDeviceCallback = mCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mCallback) {
        mIDeviceCallback = mCallback;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void scanBluetooth(final IScanCallback mIScanCallback, long timeout) {
        // The final copy lets the anonymous listener and the delayed Runnable capture this call's
        // callback, even if the field is replaced by a later scan.
        final IScanCallback callBack = mIScanCallback;
        this.mIScanCallback = callBack;
        // Each scan starts from an empty result map, so devices seen in earlier scans are not
        // reported again unless they are found again.
        mScanDeviceLists.clear();
        BleLog.e(TAG, "scanBluetooth   ");

        ProtocolUtils.getInstance().setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice device) {
                // Called by the SDK once per advertisement found. Devices whose name contains
                // "voactive" are skipped before they reach the map.
                BleLog.e(TAG, "onSearchOneDevice," + "name:" + device.mDeviceName + " mac:" + device.mDeviceAddress);
                String deviceName = device.mDeviceName;
                if (null != deviceName && deviceName.contains("voactive")) {
                    return;
                }
                String deviceMac = device.mDeviceAddress;
                // Each entry holds a null "device", plus "name" and "mac". Callers of this class
                // get no BluetoothDevice object, only the two strings.
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("device", null);
                item.put("name", deviceName);
                item.put("mac", deviceMac);

                // The key is name and MAC joined by ':'. A device first seen with a null name gets
                // the key "null:AA:..", so the same MAC seen later with a name makes a second
                // entry. The callback fires only when an entry is new, which keeps repeated
                // advertisements from flooding the caller.
                if (!mScanDeviceLists.containsKey(deviceName + ":" + deviceMac)) {
                    mScanDeviceLists.put(deviceName + ":" + deviceMac, item);
                    if (callBack != null)
                        callBack.onScanResult(mScanDeviceLists);
                }
            }

            @Override
            public void onFinish() {
                // The full map is reported again when the SDK signals the end of the scan.
                if (callBack != null)
                    callBack.onScanResult(mScanDeviceLists);
            }
        });
        ProtocolUtils.getInstance().scanDevices(true);
        // After timeout milliseconds the scan is stopped and the map is reported once more. The
        // caller can therefore get the final list up to three times: per new device, on onFinish
        // and on this timer.
        mainHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ProtocolUtils.getInstance().scanDevices(false);
                        if (callBack != null)
                            callBack.onScanResult(mScanDeviceLists);
                    }
                }
                , timeout);

    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // The superclass setter runs first, then the overridden setters. This means
        // super.setDeviceName and super.setDeviceMac are each called twice, and the local shadow
        // fields are updated.
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        // Keeps the superclass value and the local copy used by connectDevice equal.
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mCallback, byte[] data) {
        mIDeviceCallback = mCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mCallback, byte[] data) {
        mIDeviceCallback = mCallback;
    }


    /**
     * Registered in initListener. It does nothing when the SDK asks for a config sync.
     */
    private ISynConfigCallBack mISynConfigCallBack = new ISynConfigCallBack() {
        @Override
        public void synConfig() {
        }

    };
    private IActivityCallBack mActivityCallBack = new IActivityCallBack() {
        @Override
        public void getActivityCountReply(GetActivityCount activityCount) {
            BleLog.e(TAG, "getActivityCountReply  == " + activityCount);
        }

        // When the SDK finishes syncing activity data, today's sleep and sport records are
        // requested on the handler's thread.
        @Override
        public void syncActivityDataCompleteReply() {
            BleLog.e(TAG, "syncActivityDataCompleteReply  post== ");
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Calendar.MONTH counts from 0, so adding one gives the 1-based month the
                    // by-day queries take. For example, 5 March gives month 2, which is sent as 3.
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    if (month == 12) {
                        month = 0;
                    } else {
                        month += 1;
                    }
                    ProtocolUtils.getInstance().getHealthSleepByDay(year, month, day);
                    ProtocolUtils.getInstance().getHealthSportByDay(year, month, day);
                }
            });
        }

        @Override
        public void syncActivityDataTimeOutReply() {
            BleLog.e(TAG, "syncActivityDataTimeOutReply  == ");
        }

        @Override
        public void syncActivityProcessBarReply(int progress) {
            BleLog.e(TAG, "syncActivityProcessBarReply  == " + progress);
        }

        @Override
        public void syncingActivityDataReply(SportData sportData) {
            BleLog.e(TAG, "syncingActivityDataReply  == " + sportData);
        }

    };

    /**
     * Reacts to the SDK's bind handshake. Only success moves the setup chain forward; auth and
     * failure are only logged.
     */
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
            // Marks the device as bound and starts the config sync. Fifteen seconds later it posts
            // message 11, which is SETUSERINFO, to continue the chain.
            ProtocolUtils.getInstance().setBindMode(1);
            ProtocolUtils.getInstance().StartSyncConfigInfo();
            mainHandler.sendEmptyMessageDelayed(11, 15 * 1000);
        }
    };


    /**
     * Main data listener. Heart rate, sport, sleep and the unbind event have logic. The other
     * overrides are empty, so those SDK replies are ignored.
     */
    protected ProtocalCallBack mBaseCallBack = new ProtocalCallBack() {

        @Override
        public void getFitnessData(FitnessData fitnessData) {
        }

        @Override
        public void healthData(byte[] data) {
        }

        @Override
        public void onBloodPressed(HealthBloodPressed bloodPressed, HealthBloodPressedAndItems bloodPressedAndItems) {
            BleLog.e(TAG, "onBloodPressed  == " + bloodPressed);
        }

        @Override
        public void onHealthHeartRate(HealthHeartRate healthHeartRate, HealthHeartRateAndItems healthHeartRateAndItems) {
            BleLog.e(TAG, "healthHeartRate  == " + healthHeartRate);
            // A null record or one not dated today is dropped. The record's "month-day" must equal
            // getTodayTime() exactly; "3-5" matches only the 5th of March.
            if (healthHeartRate == null)
                return;
            String timeToday = getTodayTime();
            String time = healthHeartRate.getMonth() + "-" + healthHeartRate.getDay();
            if (!timeToday.equals(time)) {
                return;
            }
            try {
                int mIRate = healthHeartRate.getSilentHeart();// 测试心率
                BleLog.e(TAG, "测试心率返回  " + mIRate);
                // Heart-rate JSON uses deviceType 8 and only the silent heart value under
                // "HeartRate". Any exception while building it is printed and nothing is sent.
                JSONObject mDongHaResultData = new JSONObject();
                mDongHaResultData.put("deviceType", 8);
                mDongHaResultData.put("HeartRate", mIRate);
                if (mIDeviceCallback != null)
                    mIDeviceCallback.onParseCallback(0, mDongHaResultData.toString(), true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHealthSport(HealthSport healthSport, HealthSportAndItems healthSportAndItems) {
            BleLog.e(TAG, "healthSport  == " + healthSport);
            if (healthSport == null)
                return;
            String timeToday = getTodayTime();
            BleLog.e(TAG, "timeToday  == " + timeToday);
            String time = healthSport.getMonth() + "-" + healthSport.getDay();
            BleLog.e(TAG, "time  == " + time);
            if (!timeToday.equals(time)) {
                return;
            }
            // Sport JSON uses deviceType 1 with total steps, calories and distance as the SDK
            // gives them. If put throws, the partly filled object is still sent below.
            JSONObject dongha_data = new JSONObject();
            try {
                dongha_data.put("deviceType", 1);
                dongha_data.put("step", healthSport.getTotalStepCount());
                dongha_data.put("calorie", healthSport.getTotalCalory());
                dongha_data.put("dist", healthSport.getTotalDistance());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mIDeviceCallback != null)
                mIDeviceCallback.onParseCallback(0, dongha_data.toString(), true);
        }

        @Override
        public void onLiveData(RealTimeHealthData realTimeHealthData) {
            BleLog.e(TAG, "realTimeHealthData  == " + realTimeHealthData);
        }

        @Override
        public void onLogData(byte[] data, boolean end_flag) {
        }

        @Override
        public void onSleepData(healthSleep healthSleep, healthSleepAndItems healthSleepAndItems) {
            BleLog.e(TAG, "healthSleep  == " + healthSleep);
            // Sleep is handled only for a non-null record dated today, by the same "month-day"
            // check as heart rate and sport.
            if (healthSleep != null) {
                String timeToday = getTodayTime();
                String time = healthSleep.getMonth() + "-" + healthSleep.getDay();
                if (!timeToday.equals(time)) {
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("deviceType", 2);
                    // Minutes are turned into seconds. For example, deep 120, light 300 and total
                    // 500 minutes give deepSleep 7200, lightSleep 18000, effectDuration 25200,
                    // duration 30000 and takeOff 30000 − 25200 = 4800.
                    json.put("deepSleep", healthSleep.getDeepSleepMinutes() * 60);
                    json.put("lightSleep", healthSleep.getLightSleepMinutes() * 60);
                    json.put("effectDuration", healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60);
                    json.put("duration", healthSleep.getTotalSleepMinutes() * 60);
                    json.put("takeOff", healthSleep.getTotalSleepMinutes() * 60 - (healthSleep.getDeepSleepMinutes() * 60 + healthSleep.getLightSleepMinutes() * 60));

                    // Converts the device's sleep end time (hour and minute) into epoch
                    // milliseconds. Adding the raw zone offset, then dividing and multiplying by
                    // one day, drops the local time of day. Subtracting the offset again gives
                    // local midnight. In UTC+8 this is 00:00 UTC minus 8 h, which is 16:00 UTC on
                    // the previous day. Ending at 07:30 then adds (30 + 7*60) * 60 * 1000 =
                    // 27,000,000 ms. Only the raw offset is used, so daylight saving shifts are
                    // not applied.
                    long tt = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (1000 * 3600 * 24) * (1000 * 3600 * 24) - TimeZone.getDefault().getRawOffset() + (healthSleep.getSleepEndedTimeM() + healthSleep.getSleepEndedTimeH() * 60) * 60 * 1000;
                    // The start is the end time minus the total sleep. With 480 minutes it is
                    // 28,800,000 ms earlier, so a night ending at 07:30 starts at 23:30 the
                    // previous day.
                    long start = tt - healthSleep.getTotalSleepMinutes() * 60 * 1000;
                    json.put("start_at", start);
                    json.put("end_at", tt);
                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeM()  == " + healthSleep.getSleepEndedTimeM());
                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + healthSleep.getSleepEndedTimeH());
                    BleLog.e(TAG, "healthSleep.getSleepEndedTimeH()  == " + healthSleep.getTotalSleepMinutes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The sleep JSON is sent even if a put failed, in which case it may be missing
                // fields.
                if (mIDeviceCallback != null)
                    mIDeviceCallback.onParseCallback(0, json.toString(), true);
            }
        }

        @Override
        public void onSysEvt(int evt_base, int evt_type, int extra1, int extra2) {//事件回调
            BleLog.e(TAG, "evt_type  == " + evt_type + "  evt_base===" + evt_base);
            // Only BIND_CMD_REMOVE is acted on. It resets the SDK bind mode to 0, which undoes
            // setBindMode(1) from bindSuccess.
            switch (ProtocolEvt.valueOf(evt_type)) {
                case BIND_CMD_REMOVE: {
                    BleLog.e(TAG, "BIND_CMD_REMOVE  == " + evt_type);
                    ProtocolUtils.getInstance().setBindMode(0);
                    break;
                }
            }
        }

        @Override
        public void bloodPressedMeasureReply(BPMeasureReply bpMeasureReply) {
        }

        @Override
        public void bloodPressedCalibration(BPCalibrationReply bpMeasureReply) {
        }

        @Override
        public void onDeviceParaChanged(DeviceChangedPara changedPara) {
        }

        @Override
        public void getDeviceSummarySoftInfo(DeviceSummarySoftVersionInfo sportInfo) {
        }

        @Override
        public void onWriteDataToBle(byte[] data) {
        }

        @Override
        public void onSetConnParam(ConnParamReply reply) {
        }

        @Override
        public void onHrSensorParam(HrSensorParam reply) {
        }

        @Override
        public void onGsensorParam(GsensorParam reply) {
        }

        @Override
        public void setCustomAntiLostSwitchReply(boolean success) {
        }

        @Override
        public void setCustomAntiLostParaReply(int number, boolean success) {
        }

        @Override
        public void getMacAddressReply(boolean arg0) {
        }

        @Override
        public void onMacAddr(byte[] data) {
        }

        @Override
        public void onGps(HealthGps healthGps, List<HealthGpsItem> items) {

        }

        @Override
        public void onControlGps(ControlGpsReply controlGpsReply) {

        }

        @Override
        public void onGetGpsInfo(GPSInfo gpsInfo) {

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
        public void onActivityData(SportData sportData, int curCount) {

        }

        @Override
        public void onSetHotStartGpsPara(boolean b) {

        }

        @Override
        public void onGetHotStartGpsPara(GpsHotStartParam data) {

        }

        @Override
        public void onSwitchDataAppPause(SwitchDataAppPauseReply reply, int position) {

        }

        @Override
        public void onSwitchDataAppStart(SwitchDataAppStartReply reply, int position) {

        }

        @Override
        public void onSwitchDataAppEnd(SwitchDataAppEndReply end, int position) {

        }

        @Override
        public void onSwitchDataAppRestore(SwitchDataAppRestoreReply reply, int position) {

        }

        @Override
        public void onSwitchDataAppIng(SwitchDataAppIngReply reply, int position) {

        }

        @Override
        public void onSwitchDataBlePause(SwitchDataBlePause reply, int position) {

        }

        @Override
        public void onSwitchDataBleStart(SwitchDataBleStart reply, int position) {

        }

        @Override
        public void onSwitchDataBleEnd(SwitchDataBleEnd end, int position) {

        }

        @Override
        public void onSwitchDataBleRestore(SwitchDataBleRestore restore, int position) {

        }

        @Override
        public void onSwitchDataBleIng(SwitchDataBleIng ing, int position) {

        }

        @Override
        public void onSwitchDataAppBlePause(SwitchDataAppBlePause appBlePause, int position) {

        }

        @Override
        public void onSwitchDataAppBleEnd(SwitchDataAppBleEnd appBleEnd, int position) {

        }

        @Override
        public void onSwitchDataAppBleRestore(SwitchDataAppBleRestore appBleRestore, int position) {

        }

        @Override
        public void setMaxHeartRateEarlyWarningReply() {
        }

        @Override
        public void setClockReply(boolean isSuccess) {
        }

        @Override
        public void onSensorData(byte[] data) {
        }

        @Override
        public void setHandModeReply(boolean isSuccess) {
        }

        @Override
        public void setMusicOnoffReply(boolean isSuccess) {

        }

        @Override
        public void setUpHandGestrueReply(boolean arg0) {
        }

        @Override
        public void setUserInfoReply(boolean isSuccess) {
        }

        public void onFuncTable(FunctionInfos functionInfos) {

        }

        @Override
        public void onDeviceInfo(BasicInfos basicInfos) {

        }

        public void setSportGoalReply(boolean arg0) {
        }
    };
    /**
     * Turns SDK connection events into calls on the stored MMBleGattCallback. Failures all map to
     * onConnectFailure(null): timeout, disconnect and bluetooth error.
     */
    private AppBleListener appBleListener = new AppBleListener() {
        @Override
        public void onInDfuMode(BleDevice device) {
        }

        @Override
        public void onBLEConnectTimeOut() {
            BleLog.e(TAG, "onBLEConnectTimeOut  == " + deviceMac);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        /**
         * receive this callback means connected to device successfully
         */
        @Override
        public void onBLEConnected(BluetoothGatt gatt) {
            // The gatt object is not passed on. The caller gets onServicesDiscovered with a null
            // gatt and status 3.
            BleLog.e(TAG, "onBLEConnected  == " + deviceMac);
            if (callback != null)
                callback.onServicesDiscovered(null, 3);
        }

        @Override
        public void onBLEConnecting(String addr) {
            BleLog.e(TAG, "onBLEConnecting  == " + deviceMac);

        }

        @Override
        public void onBLEDisConnected(String addr) {
            BleLog.e(TAG, "onBLEDisConnected  == " + addr);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        @Override
        public void onBlueToothError(int error) {
            BleLog.e(TAG, "onBlueToothError  == " + error);
            if (callback != null)
                callback.onConnectFailure(null);
        }

        @Override
        public void onDataSendTimeOut(byte[] datas) {
            BleLog.e(TAG, "onDataSendTimeOut  == " + deviceMac);
        }

        // Connection success is reported only at this point. Three seconds later the handler binds
        // the device if the shared preferences say it is not bound yet, or starts the health sync
        // directly if it is.
        @Override
        public void onServiceDiscover(BluetoothGatt gatt, int status) {
            BleLog.e(TAG, "onServiceDiscover  == " + status);
            if (callback != null)
                callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
            if (!BleSharedPreferences.getInstance().getIsBind()) {
                mainHandler.sendEmptyMessageDelayed(BINDDEVICE, 3 * 1000);
            } else {
                mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 3 * 1000);
            }

        }

    };
    /**
     * Drives the post-connect steps by message code. It reads BINDDEVICE, SETUSERINFO and
     * GETLIVEDATA, which are compile-time constants and so valid switch labels even though they
     * are declared below. The no-argument Handler binds to the Looper of the thread that builds
     * this object.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BINDDEVICE:
                    // Starts the bind handshake, whose result arrives in mIBindCodeCallBack.
                    ProtocolUtils.getInstance().setBind();
                    break;
                case SETUSERINFO:
                    BleLog.e(TAG, "SETUSERINFO   ");
                    // Sends user info with fixed values plus weight and height from personBean.
                    // Eight seconds later it posts GETLIVEDATA to begin the health sync.
                    ProtocolUtils.getInstance().setUserinfo("11ab", 1990, 1, 1, personBean.getWeight(), personBean.getHeight(), 0);
                    mainHandler.sendEmptyMessageDelayed(GETLIVEDATA, 8 * 1000);
                    break;
                case GETLIVEDATA:
                    BleLog.e(TAG, "GETLIVEDATA   ");
                    // Starts the SDK health sync. Its records arrive in the mBaseCallBack methods,
                    // and its completion arrives in syncActivityDataCompleteReply.
                    ProtocolUtils.getInstance().StartSyncHealthData();
                    break;
            }
        }
    };
    /**
     * The message codes handled by mainHandler. 11 is also the literal that bindSuccess posts.
     */
    private final int BINDDEVICE = 10;
    private final int SETUSERINFO = 11;
    private final int GETLIVEDATA = 12;

    /**
     * @param mMMBluetooth bluetooth context info for sdk
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public DonghaSdkInfo(Context mContext, MMBluetooth mMMBluetooth) {
        super(mContext, mMMBluetooth);
        this.mContext = mContext;
        // The flag on the app's own BleManager singleton guards the SDK init and the Stetho init,
        // so building more instances does not repeat them while it stays true.
        if (!cn.jalvovio.core.lib.bluetooth.BleManager.getInstance().initDongHa) {
            ProtocolUtils.getInstance().init(mContext.getApplicationContext(), true);
            Stetho.initializeWithDefaults(mContext.getApplicationContext());
            cn.jalvovio.core.lib.bluetooth.BleManager.getInstance().initDongHa = true;
        }
        // Field initialisers have already run here. The setters therefore receive the initial
        // empty strings, and every listener object exists before initListener registers them.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        BleLog.e(TAG, "DonghaSdkInfo   " + deviceName);
        initListener();
    }

    private void initListener() {
        // Hands all four listener objects to the ProtocolUtils singleton. SDK events are then
        // delivered to this instance's callbacks and handler.
        ProtocolUtils.getInstance().setIBindCodeCallBack(mIBindCodeCallBack);
        ProtocolUtils.getInstance().setISynConfigCallBack(mISynConfigCallBack);
        ProtocolUtils.getInstance().setBleListener(appBleListener);
        ProtocolUtils.getInstance().setProtocalCallBack(mBaseCallBack);
        BleLog.e(TAG, "initListener   ");
    }

    /**
     * Builds today's key in the same "month-day" form as the SDK records, with month 1-based and
     * no zero padding. For example, 9 January gives "1-9".
     */
    private String getTodayTime() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        if (month == 12) {
            month = 0;
        } else {
            month += 1;
        }
        return month + "-" + day;
    }
}
