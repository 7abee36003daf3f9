/*
 * Connects to a sleep monitor through a singleton SDK helper rather than raw GATT operations, then
 * pulls its stored sleep history and reports it as JSON. connectDevice resets the match flag,
 * stores the connection callback and starts an 8000 ms scan. The first scan result whose address
 * equals deviceMac triggers login, using the model read from the advertisement's 0xFF record. A
 * successful login reports connection and service discovery, then chains setConfig, an optional
 * syncTime and downloadHistory, each started from the previous one's callback. The newest record's
 * analysis is converted to seconds and percentages and sent through mIDeviceCallback, which one of
 * the IDeviceCallback overrides must have set before the download finishes.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import com.pelrerex.sdk.core.heartbreath.domain.Analysis;
import com.pelrerex.sdk.core.heartbreath.domain.HistoryData;
import com.pelrerex.sdk.core.heartbreath.domain.LoginBean;
import com.pelrerex.sdk.manager.CallbackData;

import app.device.callback.ResultCallback;
import app.device.singleton.RenreFenService;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descripton 睡眠仪sdk
 */
public class PelrerexRestOnSdkInfo extends DeviceInfo {

    private final String TAG = PelrerexRestOnSdkInfo.class.getSimpleName();
    /**
     * Receives connect success or failure; set by connectDevice and called without a null check,
     * so connectDevice must run before scanBluetooth.
     */
    private MMBleGattCallback callback;
    private RenreFenService restonHelper;        //睡眠仪对应的操作类
    /**
     * Receives the parsed sleep JSON; each IDeviceCallback override below replaces it, so the last
     * one called wins.
     */
    private IDeviceCallback mIDeviceCallback;
    /**
     * Only logged when the scan times out; never invoked here.
     */
    private IScanCallback mIScanCallback;
    private Context mContext;
    /**
     * The "Z2" and empty-MAC defaults are pushed to the base class by the constructor; with an
     * empty MAC no scan result can match until setDevice or setDeviceMac is called.
     */
    private String deviceName = "Z2";
    private String deviceMac = "";
    /**
     * Set on the first matching scan result so login starts once per scan; a failed login leaves
     * it true, and only connectDevice clears it.
     */
    private boolean isConnect = false;


    public PelrerexRestOnSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Field initializers have run by the time super returns, so the overridden setters push "Z2"
     * and "" to the base class and store them locally.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public PelrerexRestOnSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        //获取操作类
        restonHelper = RenreFenService.getInstance(context);

    }

    /**
     * The super call plus the overridden setters leave the base class and the local copies holding
     * the same values; onLeScan compares against the local deviceMac.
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
    public void setDeviceMac(String deviceMac) {
        // Keeps the local copy used by onLeScan in step with the base class.
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void setDeviceName(String deviceName) {
        // Keeps the local copy in step with the base class.
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    //扫描设备
    public void scanBluetooth(long period) {
        // Refreshes the inherited mBluetooth field before each scan.
        mBluetooth = getBluetooth();
        // This is the base class connection state, not isConnect; when it is true no callback
        // fires at all.
        if (isConnected()) {
            return;
        }
        if (mBluetooth != null) {
            mBluetooth.startLeScan(new PeriodScanCallback(period) {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    final String myDeviceName = device.getName();
                    String mac = device.getAddress();
                    BleLog.d(TAG, "device: " + myDeviceName + "  mac: "
                            + mac);
                    BleLog.d(TAG, "deviceMac: " + mac);
                    // The MAC must equal the stored string exactly, case included; results
                    // arriving after the first match are ignored.
                    if (!isConnect && mac.equals(deviceMac)) {
                        isConnect = true;
                        // The trimmed text of the manufacturer-specific record (type 0xFF) becomes
                        // the model passed to login, or null if there is none.
                        String model = getBleDeviceName(0xFF, scanRecord);
                        if (null != model) {
                            model = model.trim();
                        }
                        BleLog.d(TAG, "loginDevice1 :" + model);
                        loginDevice(model, mac);
                    }
                }

                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束... " + String.valueOf(mIScanCallback));
                    // Failure is reported only when nothing matched; if a match was found, the
                    // outcome comes from the login callback instead.
                    if (!isConnect) {
                        callback.onConnectFailure(null);
                    }
                }
            });
        } else {
            // With no bluetooth object, failure is reported at once and no scan starts.
            callback.onConnectFailure(null);
        }
    }

    //尝试连接睡眠仪
    private void loginDevice(final String devName, String deviceMac) {
        // Login runs asynchronously; its result decides whether the collection and download chain
        // starts at all.
        restonHelper.login(devName, deviceMac, "9-0", 100, 10000, new ResultCallback<LoginBean>() {
            @Override
            public void onResultCallback(CallbackData<LoginBean> cd) {
                BleLog.e(TAG, "cd.isSuccess===" + cd.isSuccess());
                if (cd.isSuccess()) {
                    // A successful login is reported as STATE_CONNECTED and as services
                    // discovered, with no GATT object, before configuration begins.
                    callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                    callback.onServicesDiscovered(null, 3);
                    setAutoCollection();
                } else {
                    callback.onConnectFailure(null);
                }
            }
        });
    }

    //设置睡眠仪自动采集
    private void setAutoCollection() {
        // The outcome of setConfig is only logged; stopCollection runs either way, so a failed
        // setConfig does not stop the history download.
        restonHelper.setConfig(true, 0x16, 0, 540, 1000, new ResultCallback() {
            @Override
            public void onResultCallback(CallbackData cd) {
                BleLog.d(TAG, "callbackData ==" + cd);
                if (cd != null && cd.isSuccess()) {
                    BleLog.d(TAG, "set success");
                } else {
                    BleLog.d(TAG, "set fail");
                }

                //停止采集
                stopCollection();
            }
        });
    }

    //停止采集
    private void stopCollection() {
        // Uses the local hour of the phone. Example: at 06:59 the download starts directly; at
        // 07:00 syncTime runs first and the download follows whatever its result is.
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);

        if (curHour < 7) {
            getSleepData();
        } else {
            restonHelper.syncTime(1000, new ResultCallback() {
                @Override
                public void onResultCallback(CallbackData callbackData) {
                    BleLog.i("onDataCallback===" + callbackData.isSuccess());
                    if (callbackData.isSuccess()) {
                        BleLog.d(TAG, "停止采集成功");
                    } else {
                        BleLog.d(TAG, "停止采集失败");
                    }
                    getSleepData();
                }
            });
        }
    }

    //获取睡眠仪以前存储的睡眠数据
    private void getSleepData() {
        Calendar calendar = Calendar.getInstance();
        // End of the download window, in whole seconds since the epoch.
        int endTime = (int) (calendar.getTimeInMillis() / 1000);
        // Calendar is lenient, so day-of-month -10 counts back from the last day of the previous
        // month, not from today. Example: on 15 March of a non-leap year, day 0 is 28 February and
        // day -10 is 18 February, so the window starts on 18 February at 20:00:00.
        calendar.set(Calendar.DATE, -10);
        calendar.set(Calendar.HOUR_OF_DAY, 20);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startTime = (int) (calendar.getTimeInMillis() / 1000);
        BleLog.i(TAG, " startTime" + startTime);
        BleLog.i(TAG, " endTime" + endTime);
        // Both window bounds are passed in seconds; the result is delivered asynchronously to the
        // callback below.
        restonHelper.downloadHistory(startTime, endTime, 1, new ResultCallback() {
            @Override
            public void onResultCallback(CallbackData callbackData) {
                BleLog.i(TAG, " onDataCallback" + callbackData.isSuccess());
                // Each path below sends exactly one onParseCallback. When callbackData.isSuccess() is
                // false, only the deviceType 2 JSON is sent.
                if (callbackData.isSuccess()) {
                    List<HistoryData> historyDatas = (List<HistoryData>) callbackData.getResult();
                    BleLog.i(TAG, " download data before sort:" + historyDatas.size());
                    // Starts with deviceType 2, which is what gets sent whenever no usable
                    // analysis is found; a full parse changes it to 11.
                    JSONObject sleepJson = new JSONObject();
                    try {
                        sleepJson.put("deviceType", 2);  //返回未成功解析的数据
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (historyDatas.size() > 0) {
                        BleLog.i(TAG, " download data after sort:" + historyDatas);
                        // After this sort, index 0 holds the record with the latest summary start
                        // time, and only that record is reported.
                        Collections.sort(historyDatas, new HistoryDataComparator());
                        BleLog.i(TAG, " download data after sort:" + historyDatas);
                        if (historyDatas.size() > 0) {
                            HistoryData historyData = historyDatas.get(0);
                            if (null != historyData) {
                                BleLog.i(TAG, "historyData 1 = " + historyData);
                                BleLog.i(TAG, "analysis 0 = " + historyData.getAnalysis());
                                Analysis analysis = historyData.getAnalysis();
                                BleLog.i(TAG, "analysis 0 = " + analysis);
                                // A newest record with no analysis is reported as deviceType 2
                                // alone.
                                if (null == analysis) {
                                    BleLog.i(TAG, "onParseCallback = " + sleepJson.toString());
                                    mIDeviceCallback.onParseCallback(0, sleepJson.toString(), true);
                                    return;
                                }
                                // Analysis totals are in minutes and are converted to seconds.
                                // Example: deep 120, light 200, REM 80, wake 40 gives deepSleep
                                // 7200, lightSleep 12000, effectDuration 24000 and duration 26400.
                                // That yields deep_percent 30, light_percent 50, moderate_percent
                                // 20 and awake_percent 9, because integer division truncates 9.09.
                                int deepSleep = analysis.getDeepAllTime() * 60;
                                int lightSleep = analysis.getLightAllTime() * 60;
                                int effectDuration = deepSleep + lightSleep + analysis.getRemAllTime() * 60;
                                int duration = effectDuration + analysis.getWakeAllTime() * 60;
                                // The deep, light and REM shares are taken of effectDuration, the
                                // awake share of the full duration; a zero divisor yields 0
                                // instead of throwing.
                                int deep_percent = effectDuration == 0 ? 0 : deepSleep * 100 / effectDuration;
                                int light_percent = effectDuration == 0 ? 0 : lightSleep * 100 / effectDuration;
                                int moderate_percent = effectDuration == 0 ? 0 : analysis.getRemAllTime() * 60 * 100 / effectDuration;
                                int awake_percent = duration == 0 ? 0 : analysis.getWakeAllTime() * 60 * 100 / duration;
                                try {
                                    // The timestamps below are multiplied by 1000L so the
                                    // seconds-to-milliseconds conversion is done in long
                                    // arithmetic and cannot overflow an int.
                                    sleepJson.put("deviceType", 11);
                                    //深睡时长（秒）
                                    sleepJson.put("deepSleep", deepSleep);
                                    //深睡比例
                                    sleepJson.put("deep_percent", deep_percent);
                                    //浅睡时长（秒）
                                    sleepJson.put("lightSleep", lightSleep);
                                    //浅睡比例
                                    sleepJson.put("light_percent", light_percent);
                                    //有效睡眠时长（秒）
                                    sleepJson.put("effectDuration", effectDuration);
                                    //睡眠时长（秒）
                                    sleepJson.put("duration", duration);
                                    //开始时间（毫秒）
                                    sleepJson.put("start_at", analysis.getAsleepTimestamp() * 1000L);
                                    //结束时间（毫秒）
                                    sleepJson.put("end_at", analysis.getWakeTimestamp() * 1000L);
                                    //清醒比例
                                    sleepJson.put("awake_percent", awake_percent);
                                    //清醒时长（秒）
                                    sleepJson.put("awake_duration", analysis.getWakeAllTime() * 60);
                                    //中睡时长（秒）
                                    sleepJson.put("moderate_duration", analysis.getRemAllTime() * 60);
                                    //中睡比例
                                    sleepJson.put("moderate_percent", moderate_percent);
                                    //平均心率
                                    sleepJson.put("avg_heart_rate", analysis.getAverHeartRate());
                                    //平均呼吸率
                                    sleepJson.put("avg_breath", analysis.getAverBreathRate());
                                    //窒息次数
                                    sleepJson.put("apnea_times", analysis.getBreathStopCnt());
                                    //窒息时长
                                    sleepJson.put("apnea_duration", analysis.getBreathStopAllTime());
                                    //翻身次数
                                    sleepJson.put("movement_times", analysis.getTurnOverCnt());
                                    mIDeviceCallback.onParseCallback(0, sleepJson.toString(), true);
                                    BleLog.e(TAG, sleepJson.toString());
                                } catch (JSONException e) {
                                    // Sends whatever fields were written before the exception, so
                                    // the receiver may get a partly filled object.
                                    mIDeviceCallback.onParseCallback(0, sleepJson.toString(), true);
                                    e.printStackTrace();
                                }

                            } else {

                                // A null newest record is reported as deviceType 2 alone.
                                mIDeviceCallback.onParseCallback(0, sleepJson.toString(), true);
                            }
                        } else {
                            mIDeviceCallback.onParseCallback(0, sleepJson.toString(), true);
                            BleLog.i(TAG, " 无数据");
                        }

                    } else {
                        // An empty history list is reported as deviceType 2 alone.
                        mIDeviceCallback.onParseCallback(0, sleepJson.toString(), true);
                        BleLog.i(TAG, " 无数据");
                    }
                } else {
                    // A failed download sends the same content as the default object, written as a
                    // literal.
                    mIDeviceCallback.onParseCallback(0, "{\"deviceType\":2}", true);
                }

            }
        });
    }

    @Override
    public void closeBluetoothGatt() {
        // Besides the base GATT cleanup, the SDK helper's own connection is closed.
        super.closeBluetoothGatt();
        if (restonHelper != null) {
            restonHelper.disconnect();
        }
    }

    @Override
    public String parse(int parseType, String sendData) {
        // Always null; parsed results reach the caller only through onParseCallback.
        return null;
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View view) {
        // Clearing the flag lets a new scan match the device again after an earlier attempt.
        this.isConnect = false;
        this.callback = callback;
        this.mIScanCallback = iScanCallback;
        // The period is passed to PeriodScanCallback; once it expires without a match,
        // onScanTimeout reports failure.
        scanBluetooth(8000);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        // Like every IDeviceCallback override here, this only stores the callback; no GATT
        // operation is performed.
        this.mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback call) {
        this.mIDeviceCallback = call;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback call) {
        this.mIDeviceCallback = call;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback call) {
        this.mIDeviceCallback = call;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback call) {
        this.mIDeviceCallback = call;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback call, byte[] bytes) {
        // The byte array is ignored; only the callback is kept.
        this.mIDeviceCallback = call;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback call, byte[] bytes) {
        // The byte array is ignored; only the callback is kept.
        this.mIDeviceCallback = call;
    }

    /**
     * Sorts in descending order of lhs.getSummary().getStartTime(), so after sorting, index 0 holds the record with
     * the largest value.
     */
    class HistoryDataComparator implements Comparator<HistoryData> {

        @Override
        public int compare(HistoryData lhs, HistoryData rhs) {
            int result;
            // Compares instead of subtracting, so large start times cannot overflow. Example:
            // start times 100 and 200 give 1, so the 200 record sorts first.
            if (lhs.getSummary().getStartTime() < rhs.getSummary().getStartTime()) {
                result = 1;
            } else if (lhs.getSummary().getStartTime() > rhs.getSummary().getStartTime()) {
                result = -1;
            } else {
                result = 0;
            }
            return result;
        }
    }

    /**
     * Walks the advertisement as length-type-data structures and returns the first payload whose
     * type equals key, or null if none is found before the walk stops.
     */
    private String getBleDeviceName(int key, byte[] scanRecord) {
        String name = null;
        int scanRecordLen = scanRecord.length;
        int read = 0;
        while (read < scanRecordLen) {
            // The length byte counts the type byte plus the data. The mask reads it as 0 to 255
            // instead of a negative signed byte.
            int len = scanRecord[read] & 0xFF;
            int type = scanRecord[read + 1] & 0xFF;
            // The walk stops at a zero length or at a structure that would run past 31 bytes, the
            // size of a legacy advertising payload.
            if (len == 0 || read + len + 1 > 31) {
                break;
            }

            if (key == type) {

                // len - 1 leaves out the type byte. Example: bytes 05 FF followed by 4 data bytes
                // copy those 4 bytes starting at read + 2.
                byte[] buff = new byte[len - 1];
                for (int i = 0; i < buff.length; i++) {
                    buff[i] = scanRecord[read + 2 + i];
                }
                // Decoded with the platform default charset.
                name = new String(buff);
                break;
            }
            // Skips the length byte plus len bytes to reach the next structure.
            read = read + len + 1;
        }
        return name;
    }
}
