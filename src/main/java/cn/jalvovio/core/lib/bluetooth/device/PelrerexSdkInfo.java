/*
 * Connects to a sleep-tracking device through the SDK's SleepClient, then turns its newest sleep
 * record into a JSON payload for the app. connectDevice starts an 8-second LE scan filtered by the
 * stored MAC. The first matching advertisement triggers loginDevice, whose success is passed to
 * the MMBleGattCallback and then chains setAutoCollection, stopCollection and getSleepData through
 * SDK callbacks. The IDeviceCallback that receives the payload is only stored by the notification,
 * read and write overrides, so one of them must run before the history result arrives.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.pelrerex.sdk.core.renrefen.domain.Analysis;
import com.pelrerex.sdk.core.renrefen.domain.HistoryData;
import com.pelrerex.sdk.core.renrefen.domain.LoginBean;
import com.pelrerex.sdk.manager.CallbackData;

import app.device.callback.ResultCallback;
import app.session.SleepClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于 com.pelrerex.sdk 的对象管理
 */
public class PelrerexSdkInfo extends DeviceInfo {
    private final String TAG = PelrerexSdkInfo.class.getSimpleName();
    private IDeviceCallback mIDeviceCallback;
    private String deviceName = "B5";
    /**
     * The MAC starts empty, so no scanned device matches until setDevice or setDeviceMac supplies
     * one.
     */
    private String deviceMac = "";
    /**
     * Stored by connectDevice but only logged when the scan times out.
     */
    private IScanCallback mIScanCallback;
    /**
     * Receives connect success, service discovery and failure reports; connectDevice sets it, so
     * scan and login callbacks must not fire before then.
     */
    private MMBleGattCallback callback;
    private SleepClient renreFenHelper;
    /**
     * Guards against logging in twice per scan: connectDevice resets it, the first advertisement
     * with a matching MAC sets it, and the timeout reads it to decide whether to report failure.
     */
    private boolean isConnect = false;
    private Context mContext;

    /**
     * Delegates with a null MMBluetooth; scanBluetooth later fetches the wrapper through
     * getBluetooth.
     */
    public PelrerexSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Pushes the default name and empty MAC through the overridden setters so the base class and
     * the local fields agree, then obtains the SDK client from the context.
     */
    @TargetApi(18)
    public PelrerexSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        this.mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        renreFenHelper = SleepClient.getInstance(context);
    }

    /**
     * 从广播数据中取出指定类型的字段内容
     */
    private String getBleDeviceName(int advertisedType, byte[] advData) {
        // Walks advertising structures laid out as [length][type][length-1 data bytes], where
        // length counts the type byte. For 03 FF 41 42 and type 0xFF, length is 3, so the two
        // bytes 41 42 are copied and returned as "AB" in the platform default charset. Returns
        // null when no structure of the requested type appears.
        byte[] extractedData = null;
        for (int i = 0; i < advData.length; ) {
            int length = advData[i] & 0x0FF;
            int advertisedId = advData[i + 1] & 0x0FF;
            // Stops at a zero length, which marks padding, or when a structure would run past the
            // 31-byte legacy advertising payload.
            if (i + length + 1 > 31 || length == 0)
                break;
            if (advertisedType == advertisedId) {
                extractedData = new byte[length - 1];
                for (int j = 0; j < extractedData.length; j++) {
                    extractedData[j] = advData[i + 2 + j];
                }
                break;
            }
            // Skips the length byte plus length bytes to reach the next structure header.
            i += length + 1;
        }
        if (null != extractedData) {
            return new String(extractedData);
        }
        return null;
    }

    /**
     * Downloads the history window, reports one summary of the newest record, and separately
     * issues a measure request.
     */
    private void getSleepData() {
        Calendar c = Calendar.getInstance();
        int endTime = (int) (c.getTimeInMillis() / 1000);
        // With the default lenient Calendar, day 0 is the last day of the previous month, so -10
        // lands ten days before it (run in March of a non-leap year: 18 February), at 20:00:00.
        // Both bounds are epoch seconds cast to int; leftover milliseconds vanish in the division
        // by 1000.
        c.set(Calendar.DAY_OF_MONTH, -10);
        c.set(Calendar.HOUR_OF_DAY, 20);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        int startTime = (int) (c.getTimeInMillis() / 1000);
        BleLog.i(TAG, " startTime" + startTime);
        BleLog.i(TAG, " endTime" + endTime);
        // Every successful response is reported with success true and at least deviceType 11, even
        // when a later step fails. A failed request reports false with a literal payload holding
        // only that field.
        renreFenHelper.requestHistory(startTime, endTime, new ResultCallback<List<HistoryData>>() {

            @Override
            public void onResultCallback(CallbackData<List<HistoryData>> cd) {
                BleLog.i(TAG, " onDataCallback" + cd.isSuccess());
                if (cd.isSuccess()) {
                    List<HistoryData> historyDataList = cd.getResult();
                    BleLog.i(TAG, " download data before sort:" + historyDataList.size());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("deviceType", 11);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty history list is reported with only deviceType 11 in the payload.
                    if (historyDataList.size() > 0) {
                        //根据时间戳进行排序，最新时间在前
                        BleLog.i(TAG, " download data after sort:" + historyDataList);
                        // After sorting, only index 0 is used, so older records in the window are
                        // never sent.
                        Collections.sort(historyDataList, new HistoryDataComparator());
                        BleLog.i(TAG, " download data after sort:" + historyDataList);
                        if (historyDataList.size() > 0) {
                            HistoryData historyData = historyDataList.get(0);
                            BleLog.i(TAG, "historyData = " + historyData);
                            if (historyData != null) {
                                BleLog.i(TAG, "historyData = " + historyData);
                                Analysis analysis = historyData.getAnaly();
                                // Without an analysis, the report carries only deviceType.
                                if (analysis == null) {
                                    BleLog.i(TAG, "onParseCallback = " + jsonObject.toString());
                                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                                    return;
                                }
                                // Each analysis total is multiplied by 60. With deep 60, light
                                // 120, in-sleep 60 and wake 30: deepSlpTime 3600, lightSlpTime
                                // 7200, effectSlpTime 14400, totalSlpTime 16200.
                                int deepSlpTime = analysis.getDeepSleepAllTime() * 60;
                                int lightSlpTime = analysis.getLightSleepAllTime() * 60; //浅睡眠
                                int effectSlpTime = deepSlpTime + lightSlpTime + analysis.getInSleepAllTime() * 60;//有效睡眠时长  在床上
                                // Awake time is added on top of the effective sleep, and
                                // awake_percent is measured against that total.
                                int totalSlpTime = effectSlpTime + analysis.getWakeAllTime() * 60;// 加上清醒时间
                                // Each ratio returns 0 on a zero denominator. Continuing the
                                // example: deep 25, light 50 and moderate 25 of effectSlpTime, and
                                // awake 1800*100/16200 ≈ 11.1, rounded to 11. The three sleep
                                // shares are rounded separately, so they can sum to 99 or 101.
                                float deep_sleep_precent = effectSlpTime == 0 ? 0 : deepSlpTime * 100f / effectSlpTime;//深睡比
                                float light_sleep_precent = effectSlpTime == 0 ? 0 : lightSlpTime * 100f / effectSlpTime;//浅睡比
                                float Moderate_duration_precent = effectSlpTime == 0 ? 0 : analysis.getInSleepAllTime() * 60 * 100f / effectSlpTime;//中睡比
                                float awake_precent = totalSlpTime == 0 ? 0 : analysis.getWakeAllTime() * 60 * 100f / totalSlpTime;//清醒比;
                                int deep_sleep_precent_ = Math.round(deep_sleep_precent);
                                int light_sleep_precent_ = Math.round(light_sleep_precent);
                                int Moderate_duration_precent_ = Math.round(Moderate_duration_precent);
                                int awake_precent_ = Math.round(awake_precent);
                                try {
                                    jsonObject.put("deviceType", 11);
                                    jsonObject.put("deepSleep", deepSlpTime);
                                    jsonObject.put("deep_percent", deep_sleep_precent_);
                                    jsonObject.put("lightSleep", lightSlpTime);
                                    jsonObject.put("light_percent", light_sleep_precent_);
                                    jsonObject.put("effectDuration", effectSlpTime);
                                    jsonObject.put("duration", totalSlpTime); //总睡眠时长
                                    // The long literal forces long arithmetic, so scaling the
                                    // timestamp by 1000 cannot overflow int.
                                    jsonObject.put("start_at", analysis.getFallsleepTimeStamp() * 1000l); //入睡时间
                                    jsonObject.put("end_at", analysis.getWakeupTimeStamp() * 1000l); //清醒时间
                                    BleLog.i(TAG, " analysis.getFallsleepTimeStamp()===" + analysis.getFallsleepTimeStamp());
                                    BleLog.i(TAG, " analysis.getWakeupTimeStamp()===" + analysis.getWakeupTimeStamp());
                                    jsonObject.put("awake_percent", awake_precent_);
                                    jsonObject.put("awake_duration", analysis.getWakeAllTime() * 60);
                                    jsonObject.put("moderate_duration", analysis.getInSleepAllTime() * 60);//中睡
                                    jsonObject.put("moderate_percent", Moderate_duration_precent_);  //中睡比
                                    // These four fields are fixed at -1; nothing from the record
                                    // fills them.
                                    jsonObject.put("avg_heart_rate", -1); //平均心率
                                    jsonObject.put("avg_breath", -1);  //平均呼吸率
                                    jsonObject.put("apnea_times", -1); //呼吸暂停次数
                                    jsonObject.put("apnea_duration", -1); //呼吸暂停时间
                                    jsonObject.put("movement_times", analysis.getMotionfreqLevel()); //体动
                                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                                    BleLog.e(TAG, jsonObject.toString());
                                } catch (JSONException e) {
                                    // If a put fails, the fields already added are still reported
                                    // as a success.
                                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                                    e.printStackTrace();
                                }
                            } else {
                                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                            }
                        } else {
                            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                            BleLog.i(TAG, " 无数据");
                        }
                    } else {
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                } else {
                    mIDeviceCallback.onParseCallback(0, "{\"deviceType\":11}", false);
                }
            }
        });
        // Sent right after the history request without waiting for it; its Byte result is only
        // logged.
        renreFenHelper.requestMeasure(1000, new ResultCallback<Byte>() {
            @Override
            public void onResultCallback(CallbackData<Byte> cd) {
                Byte power = cd.getResult();
                BleLog.i(TAG, " power:" + power + "%");
            }
        });

    }

    private void loginDevice(String deviceName, String deviceMac) {
        // Apart from name and MAC, the login arguments are fixed values. On success the GATT
        // callback hears of connection and service discovery with a null gatt and statuses 2 and
        // 3, then setAutoCollection starts the data chain. On failure only onConnectFailure is
        // raised.
        renreFenHelper.login(deviceName, deviceMac, "10-0", 100, 10000, new ResultCallback<LoginBean>() {

            @Override
            public void onResultCallback(CallbackData<LoginBean> cd) {
                BleLog.e(TAG, "cd.isSuccess===" + cd.isSuccess());
                if (cd.isSuccess()) {
                    callback.onConnectSuccess(null, 2);
                    callback.onServicesDiscovered(null, 3);
                    setAutoCollection();
                } else {
                    callback.onConnectFailure(null);
                }
            }
        });
    }

    private void setAutoCollection() {
        // stopCollection runs whether or not the window was set, so a failure here does not block
        // the history download.
        renreFenHelper.setSleepWindow(22, 0, 540, 1000, new ResultCallback<Void>() {
            @Override
            public void onResultCallback(CallbackData<Void> cd) {
                if (cd.isSuccess()) {
                    BleLog.d(TAG, "set success");
                } else {
                    BleLog.d(TAG, "set fail");
                }
                stopCollection();
            }
        });

    }

    private void stopCollection() {
        //判断时间去暂停
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // From 07:00 on, requestDelete runs first and history is fetched in its callback whatever
        // the outcome; before 07:00, history is fetched directly.
        if (hour >= 7) {
            renreFenHelper.requestDelete(1000, new ResultCallback<Void>() {
                @Override

                public void onResultCallback(CallbackData<Void> cd) {
                    BleLog.i("onDataCallback===" + cd.isSuccess());
                    if (cd.isSuccess()) {
                        BleLog.d(TAG, "停止采集成功");
                    } else {
                        BleLog.d(TAG, "停止采集失败");
                    }
                    getSleepData();
                }
            });
        } else {
            getSleepData();
        }
    }

    /**
     * No command responses are parsed here; results arrive through the SDK callbacks.
     */
    @Override
    public String parse(int cmdId, String responseBody) {
        return null;
    }

    public void scanBluetooth(long timeout) {
        // Refreshes mBluetooth on each scan. When isConnected() is true, the method returns
        // without scanning or reporting anything.
        mBluetooth = getBluetooth();
        if (isConnected()) {
            // 避免重复connect，此处需要进行已经connect了设备的判断。
            return;
        }

        // Without a Bluetooth wrapper, failure is reported at once instead of after a timeout.
        if (null != mBluetooth) {
            mBluetooth.startLeScan(new PeriodScanCallback(timeout) {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    //先去记录任务的mac地址，以作标识过滤
                    String deviceBle = device.getName();
                    String device_Mac = device.getAddress();
                    BleLog.d(TAG, "device: " + deviceBle + "  mac: " + device_Mac);
                    BleLog.d(TAG, "deviceMac: " + device_Mac);
                    // The MAC comparison is case-sensitive, so the stored MAC must match the
                    // letter case of getAddress(). The login name comes from the
                    // manufacturer-specific (0xFF) field, not device.getName(); it is trimmed when
                    // present and may be null.
                    if (!isConnect && device_Mac.equals(deviceMac)) {
                        isConnect = true;
                        String deviceName = getBleDeviceName(0xFF, scanRecord);
                        if (deviceName != null) {
                            deviceName = deviceName.trim();
                        }
                        BleLog.d(TAG, "loginDevice1 :" + deviceName);
                        // Later advertisements from the same device during this scan window are
                        // ignored, so login is called only once.
                        loginDevice(deviceName, device_Mac);
                    }
                }

                // Reports failure only if no matching device was seen; once login is attempted,
                // loginDevice reports the outcome.
                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束... " + mIScanCallback);
                    if (!isConnect) {
                        callback.onConnectFailure(null);
                    }
                }
            });
        } else {
            callback.onConnectFailure(null);
        }
    }

    /**
     * Resets the login guard and stores both callbacks before scanning, because the scan and login
     * callbacks read them.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, final Activity activity, View view) {
        isConnect = false;
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        scanBluetooth(8 * 1000);
    }

    /**
     * Each notification, read and write override only stores the listener, and the last one stored
     * is the one getSleepData reports to.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback listener) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback listener, byte[] cmds) {
        this.mIDeviceCallback = listener;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback listener, byte[] cmds) {
        this.mIDeviceCallback = listener;
    }

    /**
     * Routes through the overridden setters so the local fields read by the scan filter are
     * updated along with the base class.
     */
    @Override
    public void setDevice(String deviceName, String deviceMac) {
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

    /**
     * Besides the base GATT close, ends the SDK client's connection when a client exists.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        if (renreFenHelper != null) {
            renreFenHelper.disconnect();
        }
    }

    /**
     * Orders by getSumm().getStartTime(), descending. Explicit comparisons avoid the overflow a
     * subtraction could cause, and ties return 0, so the stable Collections.sort keeps equal
     * records in download order.
     */
    class HistoryDataComparator implements Comparator<HistoryData> {
        @Override
        public int compare(HistoryData o1, HistoryData o2) {
            //倒序排列
            if (o1.getSumm().getStartTime() < o2.getSumm().getStartTime()) {
                return 1;
            } else if (o1.getSumm().getStartTime() > o2.getSumm().getStartTime()) {
                return -1;
            }
            return 0;
        }
    }

}
