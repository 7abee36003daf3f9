/*
 * Wraps a vendor BLE SDK for MIO devices behind the DeviceInfo interface. A scan either fills
 * mScanDeviceLists with named devices or, once a target MAC is set, connects to the device that
 * reports that MAC. The SDK's scan, connection, heart-rate and record callbacks route results
 * outward: connection outcomes go to the MMBleGattCallback given to connectDevice, scan lists go
 * to the IScanCallback, and readings go to mIDeviceCallback as JSON strings. After a connection, a
 * background thread asks for today's activity data, then workout or Alpha2 records, and then ends
 * the sync. The data callbacks call mIDeviceCallback, which the notification, read and write
 * methods store.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.renvolix.android.ble.sdk.MioBikeSensorCallBack;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface;
import com.renvolix.android.ble.sdk.MioBikeSensorSetting;
import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.ble.sdk.MioUserSetting;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MIOSdkInfo extends DeviceInfo {


    /**
     * Receives connection success and failure; it is set in connectDevice, so the
     * OnScanCompleted_MIO failure branch and the connection callbacks rely on connectDevice having
     * run first.
     */
    private MMBleGattCallback callback;
    private String deviceName = "MIO";
    /**
     * An empty MAC switches the scan callback into list mode; a non-empty MAC makes it look for
     * that one device and connect.
     */
    private String deviceMac = "";
    /**
     * Set when the target MAC is seen during a scan, so that OnScanCompleted_MIO reports neither a
     * failure nor a list for that scan.
     */
    private boolean find = false;
    /**
     * True while connectDevice's reconnect thread has deliberately disconnected, so
     * OnDeviceDisconnected_MIO does not report that disconnect as a failure.
     */
    private boolean isManualReconnect = false;

    private MioDeviceManager mioDeviceManager;
    /**
     * Obtained from the manager in OnDeviceFound_MIO and then reused by later connectDevice calls
     * to reconnect without scanning.
     */
    private MioDeviceConnection mMIODeviceConnection;
    private String UID;
    private int HR = 0;
    /**
     * Shared accumulator: today's step, calorie and distance values and the workout "hr" value are
     * all put into this one object, so each report sends every key set so far.
     */
    private JSONObject jsonObject = new JSONObject();
    private IScanCallback mIScanCallback;
    /**
     * 扫描状态 0 未扫描 1 扫描中 2 连接设备
     */
    private int scanStatus = 0;

    @Override
    public void closeBluetoothGatt() {

        // Ends the SDK-level connection first; the shared MMBluetooth gatt is then closed, and its
        // instance is null-checked because getInstance can return null here.
        if (mMIODeviceConnection != null) {
            mMIODeviceConnection.Disconnect_MIO();
        }

        MMBluetooth bluetooth = MMBluetooth.getInstance(mContext);
        if (bluetooth != null) {
            bluetooth.closeBluetoothGatt();
        }
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View view) {
        // Status 2 (connecting) makes OnScanCompleted_MIO report a connect failure, rather than a
        // scan list, if the target MAC never appears.
        this.scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        getBluetooth();
        BleLog.e(TAG, "connectDevice mMIODeviceConnection " + mMIODeviceConnection);
        // An existing connection object means the device was found before, so it is reconnected
        // directly instead of scanned for again.
        if (isConnected() && mMIODeviceConnection != null) {
            BleLog.e(TAG, "connectDevice isConnected ");
            // Runs on its own thread because of the three-second sleep between disconnect and
            // reconnect, which would otherwise block the caller.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Raised before closing so the resulting OnDeviceDisconnected_MIO is not
                    // reported as a failure, and lowered just before Connect_MIO so later real
                    // drops are reported.
                    isManualReconnect = true;
                    closeBluetoothGatt();

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isManualReconnect = false;
                    mMIODeviceConnection.Connect_MIO(mContext);
                }
            }.start();
        } else {
            BleLog.e(TAG, "connectDevice bod 2");
            BleLog.e(TAG, "connectDevice bod 扫描 ");
            // Clears the previous results and the found flag so this scan starts fresh; the
            // connection itself is made in OnDeviceFound_MIO when the MAC matches.
            mScanDeviceLists.clear();
            find = false;
            // The third argument is the whole-second duration that scanBluetooth derives from
            // milliseconds, fixed here at 20.
            mioDeviceManager.StartDeviceScan_MIO(mContext, 1, 20);
        }
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {

        // Only records the callback; the SDK callbacks further down deliver parsed data to it.
        mIDeviceCallback = callback;

    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {

        mIDeviceCallback = callback;

    }

    @Override
    public boolean isConnected() {
        BleLog.e(TAG, "isConnected 0");
        // No connection object exists until a matching device has been found, so this counts as
        // not connected.
        if (mMIODeviceConnection == null) {
            return false;
        }
        BleLog.e(TAG, "isConnected 1");
        return mMIODeviceConnection.isConnected();
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {

        enableNotificationOfCharacteristic(callback);

    }


    @Override
    public String parse(int operation, String value) {
        // Returns null for every operation; parsed data reaches mIDeviceCallback through the SDK
        // callbacks instead.
        return null;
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
    public void scanBluetooth(IScanCallback scanCallback, long millis) {
        this.mIScanCallback = scanCallback;
        // Status 1 tells OnScanCompleted_MIO to hand the collected list to the scan callback, even
        // when a MAC is set.
        this.scanStatus = 1;
        find = false;
        mScanDeviceLists.clear();
        // Integer division truncates the duration: 1500 ms gives 1 and 999 ms gives 0.
        mioDeviceManager.StartDeviceScan_MIO(mContext, 1, (int) (millis / 1000));
    }

    @Override
    public void setDevice(String name, String mac) {
        // The base setDevice runs first, and then the overridden setters copy name and MAC into
        // the local fields that the scan callbacks read.
        super.setDevice(name, mac);

        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + mac);

        setDeviceName(name);
        setDeviceMac(mac);
    }

    @Override
    public void setDeviceMac(String deviceMac) {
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
        // Status 0 makes a later OnScanCompleted_MIO return without reporting anything.
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        if (mioDeviceManager != null) {
            mioDeviceManager.StopDeviceScan_MIO();
        }
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes) {

        // The bytes are not sent to the device; only the callback is kept for later data reports.
        mIDeviceCallback = callback;

    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes) {

        mIDeviceCallback = callback;

    }

    public MIOSdkInfo(Context context) {
        this(context, null);
    }

    public MIOSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        // Field initializers run after super returns, so deviceName is "MIO" and deviceMac is
        // empty here; these calls push those defaults into the base class.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        mioDeviceManager = MioDeviceManager.GetMioDeviceManager_MIO();
        // mioDeviceScanCallback is a field initializer, so it is already built by the time this
        // line registers it.
        mioDeviceManager.SetMioDeviceScanCallback_MIO(mioDeviceScanCallback);
    }

    MioDeviceManager.MioDeviceScanCallback mioDeviceScanCallback = new MioDeviceManager.MioDeviceScanCallback() {


        @Override
        public void OnBluetoothClosed_MIO() {
            BleLog.e(TAG, "OnBluetoothClosed_MIO ");
            // mContext must be an Activity at this point, or the cast throws ClassCastException.
            mioDeviceManager.enableBluetooth((Activity) mContext);
        }

        @Override
        public void OnDeviceFound_MIO(String name, String mac, String deviceId, String deviceVersion, String deviceType, int rssi) {
            BleLog.e(TAG, "OnDeviceFound_MIO ");
            BleLog.e(TAG, "name " + name
                    + " address " + mac
                    + " deviceUID " + deviceId
                    + " device " + deviceVersion
                    + " dfuType " + deviceType
                    + " rssi " + rssi);

            //直接扫描
            if (TextUtils.isEmpty(deviceMac)) {
                if (!TextUtils.isEmpty(name)) {
                    HashMap<String, Object> device = new HashMap<>();
                    device.put("device", null);
                    device.put("name", name);
                    device.put("mac", mac);
                    device.put("deviceUID", deviceId);
                    device.put("dfuType", deviceType);
                    device.put("rssi", rssi);
                    device.put("deviceString", deviceVersion);
                    BleLog.d(TAG, "device: " + name + "  mac: " + mac);
                    mScanDeviceLists.put(name + ":" + mac, device);
                }
                return;
            }

            //设置MAC地址获取name 然后连接
            if (deviceMac.equals(mac)) {
                find = true;
                // The advertised name replaces the stored one; the DFU check below and the FUSE
                // check after connection both read this value.
                deviceName = name;
                BleLog.e(TAG, "找到需要连接的设备在，准备连接*****************************" + mac);
                BleLog.e(TAG, "找到需要连接的设备在，准备连接*****************************" + name);

                mMIODeviceConnection = mioDeviceManager.GetMioDeviceConnection_MIO(deviceName, mac);

                if (!TextUtils.isEmpty(deviceId) && mMIODeviceConnection != null) {
                    mMIODeviceConnection.setDeviceUID(deviceId);
                } else {
                    mMIODeviceConnection.setDeviceUID(null);
                }

                // For example, "MIOUP_X" or "FOO_ALPHA2_OTA" puts the connection into DFU mode,
                // while "MIO FUSE" does not.
                if (deviceName.startsWith("MIOUP") || deviceName.endsWith("ALPHA2_OTA")) {

                    mMIODeviceConnection.setIsEnterDFUMode(true);
                } else {

                    mMIODeviceConnection.setIsEnterDFUMode(false);
                }

                // All callbacks are registered before Connect_MIO so that no connection or data
                // event arrives before its listener is set.
                mMIODeviceConnection.setMioDeviceCallBack(mioDeviceCallBack);
                mMIODeviceConnection.SetBikeSensorCallBack_MIO(mioBikeSensorCallBack);
                mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(mioDeviceConnectionCallback);
                mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(mioDeviceHRMCallback);
                mMIODeviceConnection.SetMioDeviceRSSICallback_MIO(mioDeviceRSSICallback);
                mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(mioDeviceBatteryCallback);

                mMIODeviceConnection.Connect_MIO(mContext);
                // The scan is stopped once the connection has started; find is already true, so
                // the completion callback stays silent.
                mioDeviceManager.StopDeviceScan_MIO();
            }


        }

        @Override
        public void OnScanCompleted_MIO() {
            BleLog.e(TAG, "OnScanCompleted_MIO " + String.valueOf(mIScanCallback));
            // Without a scan callback there is no listener for the result, so nothing is reported.
            if (mIScanCallback == null) {
                return;
            }

            BleLog.e(TAG, "OnScanCompleted_MIO  1");

            if (!find) {
                BleLog.e(TAG, "OnScanCompleted_MIO  2");

                if (scanStatus == 0) {
                    BleLog.e(TAG, "OnScanCompleted_MIO  3");

                    return;
                }

                // A set MAC combined with status 2 means connectDevice was waiting for a device
                // that never appeared, which is reported as a connect failure. In status 1, or
                // with no MAC, the collected list is returned instead.
                if (!TextUtils.isEmpty(deviceMac) && scanStatus != 1) {
                    BleLog.e(TAG, "OnScanCompleted_MIO  5");

                    callback.onConnectFailure(new ConnectException(null, 0));
                } else {
                    BleLog.e(TAG, "OnScanCompleted_MIO  4");

                    mIScanCallback.onScanResult(mScanDeviceLists);
                }

            }
        }


    };

    private MioDeviceCallBack mioDeviceCallBack = new MioDeviceCallBack() {


        @Override
        public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType type, MioUserSetting.DelOPType statusCode,
                                                   byte state) {
            BleLog.e(TAG, "DidDeleteAllActivityRecord_MIO");
        }

        @Override
        public void DidEndSYNC(byte state) {
            BleLog.e(TAG, "DidEndSYNC");
        }

        @Override
        public void DidGetDeviceOption_MIO(byte state, byte result) {
            BleLog.e(TAG, "DidGetDeviceOption_MIO");
        }

        @Override
        public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data MIOMisc, byte state) {
            BleLog.e(TAG, "DidGetMisc1_MIO");
        }

        @Override
        public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> recordList, byte state) {
            BleLog.e(TAG, "DidGetSleepTrackList_MIO  " + state);
        }

        @Override
        public void DidSendCMDTimeOut_MIO() {
            BleLog.e(TAG, "DidSendCMDTimeOut_MIO");
        }

        @Override
        public void DidSetDeviceOption_MIO(byte state) {
            BleLog.e(TAG, "DidSetDeviceOption_MIO");
        }

        @Override
        public void DidSetMisc1_MIO(byte state) {
            BleLog.e(TAG, "DidSetMisc1_MIO");
        }

        @Override
        public void OnSyscDeviceSensorData_MIO(int status, MioUserSetting.ExerciseTimerSyncData sensorData) {
            BleLog.e(TAG, "OnSyscDeviceSensorData_MIO");
        }

        @Override
        public void onAirplaneModeEnable(byte arg0) {
            BleLog.e(TAG, "onAirplaneModeEnable");
        }

        @Override
        public void onDeleteAlpha2Record(MioUserSetting.DelOPType arg0, byte arg1) {
            BleLog.e(TAG, "onDeleteAlpha2Record");
        }

        @Override
        public void onDeleteRecord(MioUserSetting.RType arg0, MioUserSetting.DelOPType arg1, byte arg2) {
            BleLog.e(TAG, "onDeleteRecord");
        }

        @Override
        public void onDeleteVeloRecord(MioUserSetting.RType arg0, MioUserSetting.DelOPType arg1, byte arg2) {
            BleLog.e(TAG, "onDeleteVeloRecord");
        }

        @Override
        public void onGetAlpha2Record(MioUserSetting.ExerciseRecord record, short arg1, short arg2, byte arg3) {
            BleLog.e(TAG, "onGetAlpha2Record Sync ");

            // A zero arg1 or a missing record ends processing before anything is logged or sent.
            if (arg1 == 0 || record == null) {
                return;
            }
            BleLog.e(TAG, "onGetAlpha2Record  " + (record.exerciseSummary != null ? record.exerciseSummary.averageHR : null));


            if (arg1 <= arg2) {
                BleLog.e(TAG, "onGetAlpha2Record  11111111111111111111");
                if (null != record.exerciseSummary) {
                    // The counter is shared with onGetWorkoutRecord and is incremented before the
                    // comparison, so only the first summary that arrives here, across both record
                    // types, sets "hr" and is reported.
                    if (++WorkoutRecordNumber == 1) {
                        MioUserSetting.ExerciseOrLapSummary exerciseOrLapSummary = record.exerciseSummary;

                        // The summary's averageHR is stored as "hr" in the shared JSON object,
                        // next to any today-activity fields already present.
                        HR = exerciseOrLapSummary.averageHR;
                        try {
                            jsonObject.put("hr", HR);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        BleLog.e(TAG, "onGetAlpha2Record HR  " + HR);
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                }
            }

        }

        @Override
        public void onGetDailyGoal(MioUserSetting.GoalSetting arg0, byte arg1) {
            BleLog.e(TAG, "onGetDailyGoal");
        }

        @Override
        public void onGetDeviceName(String arg0, byte arg1) {
            BleLog.e(TAG, "onGetDeviceName");
        }

        @Override
        public void onGetDeviceStatus(byte arg0, MioUserSetting.FuseDeviceStatus arg1) {
            BleLog.e(TAG, "onGetDeviceStatus");
        }

        @Override
        public void onGetDisplay(MioUserSetting.FuseDisplay arg0, byte arg1) {
            BleLog.e(TAG, "onGetDisplay");
        }

        @Override
        public void onGetExerciseSetting(MioUserSetting.ExerciseSetting arg0, byte arg1) {
            BleLog.e(TAG, "onGetExerciseSetting");
        }

        @Override
        public void onGetRTCTime(MioUserSetting.RTCSetting arg0, byte arg1) {
            BleLog.e(TAG, "onGetRTCTime");
        }

        @Override
        public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData adlData, short numberOfRecord, short recordIndex, byte respCode) {
            BleLog.e(TAG, "onGetRecordOfDailyADL  numberOfRecord " + numberOfRecord + "  recordIndex " + recordIndex + " respCode " + respCode);
            if (null != adlData) {
                BleLog.e(TAG, "onGetRecordOfDailyADL " + adlData.toString());
                BleLog.e(TAG, "onGetRecordOfDailyADL " + adlData.year);
                BleLog.e(TAG, "onGetRecordOfDailyADL " + adlData.month);
                BleLog.e(TAG, "onGetRecordOfDailyADL " + adlData.day);
                BleLog.e(TAG, "onGetRecordOfDailyADL " + adlData.step);
                BleLog.e(TAG, "onGetRecordOfDailyADL " + adlData.calorie);
                BleLog.e(TAG, "onGetRecordOfDailyADL " + adlData.dist);
            }

            // Ends the sync after each daily record is logged.
            mMIODeviceConnection.EndSYNC_MIO();
        }

        @Override
        public void onGetStrideCali(byte arg0, MioUserSetting.StridCaliData arg1) {
            BleLog.e(TAG, "onGetStrideCali");
        }

        @Override
        public void onGetTodayADLRecord(MioUserSetting.ADLTodayData adlToday, byte arg1) {
            BleLog.e(TAG, "onGetTodayADLRecord " + arg1);

            if (null != adlToday) {
                BleLog.e(TAG, "onGetTodayADLRecord  " + adlToday.toString());
                BleLog.e(TAG, "onGetTodayADLRecord " + adlToday.toString());
                BleLog.e(TAG, "onGetTodayADLRecord step " + adlToday.step);
                BleLog.e(TAG, "onGetTodayADLRecord calorie " + adlToday.calorie);
                BleLog.e(TAG, "onGetTodayADLRecord rmr " + adlToday.rmr);
                BleLog.e(TAG, "onGetTodayADLRecord dist " + adlToday.dist);


                try {
                    // deviceType 1 marks this JSON as activity data; the heart-rate stream uses 8.
                    jsonObject.put("deviceType", 1);
                    jsonObject.put("step", adlToday.step);

                    //rmr基础代谢
                    double doubleCalorie = (adlToday.calorie + adlToday.rmr) / 1000.0;
                    BleLog.e(TAG, " calorie ------------ " + doubleCalorie / 10);

                    // Locale.US keeps the decimal separator a dot whatever the phone's locale is.
                    jsonObject.put("calorie", new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(doubleCalorie));
                    jsonObject.put("dist", adlToday.dist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Sent even when adlToday is null; in that case the shared object goes out with
            // whatever keys it already holds.
            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
        }

        @Override
        public void onGetTotalNumbersOfWorkoutRecord(short arg0, byte arg1) {
            BleLog.e(TAG, "onGetTotalNumbersOfWorkoutRecord " + arg0);
        }

        @Override
        public void onGetUserInfo(MioUserSetting.UserInfo arg0, byte arg1) {
            BleLog.e(TAG, "onGetUserInfo");
        }

        @Override
        public void onGetUserScreen(MioUserSetting.UserScreenData arg0, byte arg1) {
            BleLog.e(TAG, "onGetUserScreen");
        }

        @Override
        public void onGetVeloDeviceStatus(byte arg0, MioUserSetting.VeloDeviceStatus arg1) {
            BleLog.e(TAG, "onGetVeloDeviceStatus");
        }

        @Override
        public void onGetVeloRecord(MioUserSetting.VeloRecordData arg0, short arg1, short arg2, byte arg3) {
            BleLog.e(TAG, "onGetVeloRecord");
        }

        // A field of this anonymous callback object that starts at 0; both onGetAlpha2Record and
        // onGetWorkoutRecord increment it.
        private int WorkoutRecordNumber = 0;

        @Override
        public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord record, short arg1, short arg2, byte arg3) {

            BleLog.e(TAG, "onGetWorkoutRecord " + " " + arg1 + "  " + arg2 + " " + arg3);

            // Same guard as onGetAlpha2Record: a zero arg1 or a null record is ignored.
            if (arg1 == 0 || record == null) {
                return;
            }
            if (arg1 <= arg2) {

                if (null != record.workoutRecordSummary) {
                    if (++WorkoutRecordNumber == 1) {
                        MioUserSetting.WorkoutRecordSummary exerciseOrLapSummary = record.workoutRecordSummary;

                        // For FUSE-type records, aHR supplies the "hr" value and is reported
                        // through the same shared JSON object.
                        HR = exerciseOrLapSummary.aHR;
                        try {
                            jsonObject.put("hr", HR);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                }
            }

        }

        @Override
        public void onResetTodayADLRecord(byte arg0) {
            BleLog.e(TAG, "onResetTodayADLRecord");
        }

        @Override
        public void onResumeDownLoadTask() {
            BleLog.e(TAG, "onResumeDownLoadTask");
        }

        @Override
        public void onSendCMD(MioDeviceInterface.CMD_TYPE arg0, byte arg1) {
            BleLog.e(TAG, "onSendCMD");
        }

        @Override
        public void onSendGpsData(byte arg0) {
            BleLog.e(TAG, "onSendGpsData " + arg0);
        }

        @Override
        public void onSendRunCmd_MIO(byte arg0) {
            BleLog.e(TAG, "onSendRunCmd_MIO");
        }

        @Override
        public void onSetDailyGoal(byte arg0) {
            BleLog.e(TAG, "onSetDailyGoal");
        }

        @Override
        public void onSetDeviceName(byte arg0) {
            BleLog.e(TAG, "onSetDeviceName");
        }

        @Override
        public void onSetDisplay(byte arg0) {
            BleLog.e(TAG, "onSetDisplay");
        }

        @Override
        public void onSetExerciseSetting(byte arg0) {
            BleLog.e(TAG, "onSetExerciseSetting");
        }

        @Override
        public void onSetRTCTime(byte arg0) {
            BleLog.e(TAG, "onSetRTCTime");
        }

        @Override
        public void onSetStrideCali(byte arg0) {
            BleLog.e(TAG, "onSetStrideCali");
        }

        @Override
        public void onSetUserInfo(byte arg0) {
            BleLog.e(TAG, "onSetUserInfo");
        }

        @Override
        public void onSetUserScreen(byte arg0) {
            BleLog.e(TAG, "onSetUserScreen");
        }

        @Override
        public void onSyncRecordTimeOut(int arg0) {
            BleLog.e(TAG, "onSyncRecordTimeOut");
        }

        @Override
        public void onSyscTimerSenserData_MIO(int arg0, MioUserSetting.ExerciseTimerSyncData arg1) {
            BleLog.e(TAG, "onSyscTimerSenserData_MIO");
        }
    };

    private MioDeviceConnection.MioDeviceConnectionCallback mioDeviceConnectionCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {

        @Override
        public void OnBluetoothClosed_MIO(String name, String address) {

            BleLog.e(TAG, "OnBluetoothClosed_MIO");
        }

        @Override
        public void OnDeviceConnected_MIO(String name, String address) {
            BleLog.e(TAG, "OnDeviceConnected_MIO");
            //保存设备ID
            UID = address;

            // The codes 2 and 3 are passed to the gatt callback with no gatt object, because the
            // SDK manages the gatt itself.
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);

            // The sync requests run on a background thread with fixed waits between them, so the
            // SDK callback thread is not blocked. The answers arrive in mioDeviceCallBack.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BleLog.e(TAG, "RestHRTakeMeasurement_MIO");

                    BleLog.e(TAG, "GetTodayADLRecord_MIO");
                    // The answer arrives in onGetTodayADLRecord, which reports steps, calories and
                    // distance.
                    mMIODeviceConnection.GetTodayADLRecord_MIO();

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Names ending in "FUSE" use workout records, answered in onGetWorkoutRecord;
                    // other names use Alpha2 records, answered in onGetAlpha2Record.
                    if (deviceName.endsWith("FUSE")) {
                        BleLog.e(TAG, "GetWorkoutRecord_MIO " + mMIODeviceConnection.GetWorkoutRecord_MIO(false));
                    } else {
                        BleLog.e(TAG, "GetAlpha2Record_MIO " + mMIODeviceConnection.GetAlpha2Record_MIO(false));
                    }

                    try {
                        Thread.sleep(12000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Ends the sync after a fixed 12-second window for the record transfer,
                    // whether or not the records arrived.
                    mMIODeviceConnection.EndSYNC_MIO();

                }
            }.start();
        }

        @Override
        public void OnDeviceDisconnected_MIO(String name, String address) {
            BleLog.e(TAG, "OnDeviceDisconnected_MIO");
            // Disconnects caused by connectDevice's own reconnect are suppressed through
            // isManualReconnect.
            if (callback != null && !isManualReconnect) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }

    };

    private MioDeviceConnection.MioDeviceHRMCallback mioDeviceHRMCallback = new MioDeviceConnection.MioDeviceHRMCallback() {

        @Override
        public void OnDeviceHRMChanged_MIO(int HRM) {
            BleLog.e(TAG, "测试心率返回  " + HRM);

            // A fresh object each time keeps heart-rate reports separate from the shared activity
            // JSON, so they carry only deviceType 8 and HeartRate.
            JSONObject object = new JSONObject();
            try {
                object.put("deviceType", 8);
                object.put("HeartRate", HRM);

                mIDeviceCallback.onParseCallback(0, object.toString(), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private MioDeviceConnection.MioDeviceRSSICallback mioDeviceRSSICallback = new MioDeviceConnection.MioDeviceRSSICallback() {

        @Override
        public void OnDeviceRSSIChanged_MIO(int RSSI) {
            // RSSI changes are logged and not passed on.
            BleLog.e(TAG, "OnDeviceRSSIChanged_MIO");
        }
    };

    private MioDeviceConnection.MioDeviceBatteryCallback mioDeviceBatteryCallback = new MioDeviceConnection.MioDeviceBatteryCallback() {

        @Override
        public void OnDeviceBatteryChanged_MIO(int Battery) {
            // Battery level is logged and not passed on.
            BleLog.e(TAG, "电量返回  " + Battery);
        }
    };

    /**
     * Every bike-sensor event below is logged and not passed on.
     */
    private MioBikeSensorCallBack mioBikeSensorCallBack = new MioBikeSensorCallBack() {

        @Override
        public void onBikeSensorGetting(MioBikeSensorSetting arg0) {
            BleLog.e(TAG, "onBikeSensorGetting");
        }

        @Override
        public void onBikeSensorScan(int arg0, int arg1, short arg2, short arg3) {
            BleLog.e(TAG, "onBikeSensorScan");
        }

        @Override
        public void onBikeSensorSetting(short arg0) {
            BleLog.e(TAG, "onBikeSensorSetting");
        }

        @Override
        public void onNotificationBikeCadence(int arg0) {
            BleLog.e(TAG, "onNotificationBikeCadence");
        }

        @Override
        public void onNotificationBikeSpeed(float arg0, float arg1) {
            BleLog.e(TAG, "onNotificationBikeSpeed");
        }

        @Override
        public void onNotificationSensorData(short arg0, int arg1, int arg2) {
            BleLog.e(TAG, "onNotificationSensorData");
        }

        @Override
        public void onVeloWorkModeGet(MioBikeSensorInterface.VeloAppType arg0, MioBikeSensorInterface.BikeNum arg1,
                                      MioUserSetting.VeloMemoryState arg2, short arg3) {
            BleLog.e(TAG, "onVeloWorkModeGet");
        }

        @Override
        public void onVeloWorkModeSet(short arg0) {
            BleLog.e(TAG, "onVeloWorkModeSet");
        }
    };


}
