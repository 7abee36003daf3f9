/*
 * Turns the SDK's public calls into BleManager calls, and BleManager's events back into listener
 * calls. Connect-style calls first run prepare. It picks the handler for the connect type, rejects
 * types not reached over Bluetooth, and stores the listener, device number and person data that
 * later events rely on. Events arrive through update, move to the main thread and are dispatched
 * by their "what" code. Scan results either answer a waiting scan listener or choose the device
 * for a pending connect by scan, and readings become data beans. The last SpO2 reading is held and
 * sent again when the session ends or another starts.
 */
package cn.jalvovio.core.lib;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.model.BTBeanImpl;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.ECGBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.core.lib.utils.Utils;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.model.DataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * The SDK's face to the Bluetooth layer: picks the device handler of a connect type in
 * BleManager, starts scans and connections there, and observes BleManager (an Observable that
 * sends a HashMap with "what" = BleManager.WHAT_INT_*) to pass the results on to the Miao
 * listeners. Readings arrive as the handlers' JSON ({"deviceType": DataTypeEnum code, values...})
 * and are turned into the SDK's data beans here. One connection (and one listener) at a time.
 */
public class MiaoBleManager implements Observer {

    private static final String TAG = "MiaoBleManager";

    /**
     * Error codes given to the listeners' onError.
     */
    public static final int ERROR_NOT_SUPPORT_BLE = 10;
    /**
     * Given by prepare and scanBluetooth when initBleManager's result is neither 0 nor 1 or 2.
     */
    public static final int ERROR_UNKNOWN_DEVICE = 11;
    /**
     * Given on event code 3, with the BleException's description when the event carries one.
     */
    public static final int ERROR_CONNECT_FAILURE = 12;
    /**
     * Given when a connect by scan gets a scan result that holds no BluetoothDevice.
     */
    public static final int ERROR_DEVICE_NOT_FOUND = 13;
    /**
     * Given when BleManager.scanBluetooth returns false.
     */
    public static final int ERROR_SCAN = 14;

    /**
     * Created on the first getInstance call; later calls ignore the context they pass.
     */
    private static MiaoBleManager instance;

    /**
     * Held for the life of the singleton. The application context is preferred so a passed
     * Activity is not retained, with the given context as fallback when there is none.
     */
    private final Context context;
    private final BleManager bleManager;
    /**
     * Bound to the main looper; onMain posts events here when they arrive on another thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by prepare; receives connection events and readings until the next accepted
     * connect-style call replaces it.
     */
    private MiaoConnectBleListener connectListener;
    /**
     * Set only while a scanBluetooth call waits. It is cleared when it gets its one result, on
     * scan failure and by stopScan.
     */
    private MiaoScanBleListener scanListener;
    /**
     * The deviceNo of the last accepted connect-style call (a MAC or empty), stamped on every bean
     * made by toBean.
     */
    private String deviceNo;
    /**
     * Kept for the connect that follows a scan in onScanResult; null after getHeartRate.
     */
    private Activity activity;
    private View bgView;
    /**
     * Connecting by scan (no MAC known): the first device found is connected.
     */
    private boolean connecting = false;
    /**
     * Tells onScanResult whether the device found by a connect by scan is opened with getHeartRate
     * (true) or connectDevice (false).
     */
    private boolean heartRateMode = false;
    /**
     * The newest SpO2 bean of the session, kept by toBean and handed out once by sendLastSpo2.
     */
    private SPO2BeanImpl lastSpo2;

    private MiaoBleManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.bleManager = BleManager.getInstance();
        // From here on every event BleManager sends reaches update; registration happens once,
        // since the constructor runs only for the singleton.
        this.bleManager.addObserver(this);
    }

    /**
     * Synchronized so two threads calling first cannot both create an instance and register two
     * observers.
     */
    public static synchronized MiaoBleManager getInstance(Context context) {
        if (instance == null) {
            instance = new MiaoBleManager(context);
        }
        return instance;
    }

    // ---------------------------------------------------------------- API of MiaoHealthImpl

    /**
     * BleManager's connection state for the connect type (-2 another type or none).
     */
    public int checkDeviceConnect(int type) {
        return bleManager.checkDeviceConnect(type);
    }

    /**
     * The held SpO2 reading goes out first, while the listener is still set. Then any pending
     * connect by scan is dropped, the scan stopped and the link closed. A later disconnected event
     * finds lastSpo2 already null, so the reading is not sent twice.
     */
    public void disConnected() {
        sendLastSpo2();
        connecting = false;
        bleManager.stopScanBluetooth();
        bleManager.disConnected();
    }

    /**
     * Connects to the device of the connect type and measures: deviceNo is the device's MAC
     * address (empty: the first device of that kind found by a scan); hashMap may give the
     * person measured ("sex", "height", "birthday", "age", "weight") for scales and ECG; mode 1
     * keeps a connection already made to that device, 0 starts anew.
     */
    public void connectDevice(int type, String deviceNo, HashMap hashMap, int mode, Activity activity, View bgView,
                              MiaoConnectBleListener listener) {
        // Reset before prepare so a scan result for this call connects with connectDevice, not
        // getHeartRate.
        heartRateMode = false;
        // On failure the listener has had onError, and the previous listener and device number
        // stay in place.
        if (!prepare(type, deviceNo, hashMap, listener)) {
            return;
        }
        this.activity = activity;
        this.bgView = bgView;
        // Mode 1 with a live link returns here after prepare, so the new listener and device
        // number already take over the existing connection's events.
        if (mode == 1 && bleManager.isBleConnected()) {
            BleLog.i(TAG, "already connected " + deviceNo);
            return;
        }
        // A valid MAC connects directly, upper-cased. Anything else, including null or empty,
        // starts a scan, and connecting makes onScanResult connect the first device it reports.
        if (isMac(deviceNo)) {
            bleManager.connectDevice(deviceNo.toUpperCase(Locale.ROOT), activity, bgView);
        } else {
            connecting = true;
            bleManager.connectDevice(activity, bgView);
        }
    }

    /**
     * Like connectDevice, for the continuous heart rate of bands and watches.
     */
    public void getHeartRate(int type, String deviceNo, HashMap hashMap, MiaoConnectBleListener listener) {
        // Set before prepare so a connect by scan opens the found device with getHeartRate.
        heartRateMode = true;
        if (!prepare(type, deviceNo, hashMap, listener)) {
            return;
        }
        // Heart rate uses no view, and clearing these keeps an earlier Activity from reaching a
        // later scan-found connect.
        this.activity = null;
        this.bgView = null;
        if (isMac(deviceNo)) {
            bleManager.getHeartRate(deviceNo.toUpperCase(Locale.ROOT));
        } else {
            connecting = true;
            bleManager.getHeartRate();
        }
    }

    /**
     * Sets up the ECG device handler (it draws in bgView).
     */
    public void initRuikangDevice(int type, Activity activity, View bgView) {
        // The handler must be picked for the type first; scan types 1 and 2 are the Bluetooth
        // ones, as in the other entry points.
        int scanType = bleManager.initBleManager(context, type);
        if (scanType == 1 || scanType == 2) {
            bleManager.initRuikangDevice(activity, bgView);
        } else {
            BleLog.e(TAG, "initRuikangDevice: no handler for type " + type + " (" + scanType + ")");
        }
    }

    /**
     * Scans for devices of the connect type for timeOut ms; the listener gets the devices found
     * as maps with "name" and "mac".
     */
    public void scanBluetooth(int type, long timeOut, MiaoScanBleListener listener) {
        // Same type checks as prepare, but the connect listener, device number and person data are
        // left as they are.
        int scanType = bleManager.initBleManager(context, type);
        if (scanType == 0) {
            if (listener != null) listener.onError(ERROR_NOT_SUPPORT_BLE, "手机不支持低功耗蓝牙");
            return;
        }
        if (scanType != 1 && scanType != 2) {
            if (listener != null) listener.onError(ERROR_UNKNOWN_DEVICE, "不支持的设备类型:" + type);
            return;
        }
        // Cleared so a pending connect by scan does not also act on this scan's result.
        connecting = false;
        scanListener = listener;
        // False means the scan did not start; the listener is dropped first so no late result
        // reaches it after onError.
        if (!bleManager.scanBluetooth(timeOut)) {
            scanListener = null;
            if (listener != null) listener.onError(ERROR_SCAN, "扫描失败");
        }
    }

    public void stopScan() {
        // Cleared before stopping so results that still arrive are not delivered to this listener.
        scanListener = null;
        bleManager.stopScanBluetooth();
    }

    // ---------------------------------------------------------------- helpers

    private boolean prepare(int type, String deviceNo, HashMap hashMap, MiaoConnectBleListener listener) {
        // Done before connectListener is replaced, so a held SpO2 reading goes to the listener of
        // the session it belongs to.
        sendLastSpo2();
        int scanType = bleManager.initBleManager(context, type);
        if (scanType == 0) {
            if (listener != null) listener.onError(ERROR_NOT_SUPPORT_BLE, "手机不支持低功耗蓝牙");
            return false;
        }
        if (scanType != 1 && scanType != 2) {
            if (listener != null) listener.onError(ERROR_UNKNOWN_DEVICE, "不支持的设备类型:" + type);
            return false;
        }
        // Set only after both checks pass, so a rejected call leaves the earlier session's
        // listener and device number intact.
        this.connectListener = listener;
        this.deviceNo = deviceNo;
        // Cleared here; connectDevice and getHeartRate set it again only when they start a connect
        // by scan.
        this.connecting = false;
        // Person data is sent only when the map has entries. Missing keys become 0 and a missing
        // birthday becomes "", e.g. {"height": "172.5"} gives height 172 with sex, age and weight
        // 0.
        if (hashMap != null && !hashMap.isEmpty()) {
            bleManager.setUserData(intOf(hashMap.get("sex")), intOf(hashMap.get("height")),
                    hashMap.get("birthday") == null ? "" : String.valueOf(hashMap.get("birthday")),
                    intOf(hashMap.get("age")), intOf(hashMap.get("weight")));
        }
        return true;
    }

    /**
     * Converts loosely typed map values: null gives 0, a Number is truncated (65.9 to 65), and
     * text is parsed as a double and truncated (" 170 " to 170). Unparsable text gives 0.
     */
    private static int intOf(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * True only for a non-empty string in BluetoothAdapter's colon-separated six-byte form.
     * Upper-casing first lets "aa:bb:cc:dd:ee:ff" pass, while "AABBCCDDEEFF" without colons does
     * not.
     */
    private static boolean isMac(String text) {
        return !TextUtils.isEmpty(text) && BluetoothAdapter.checkBluetoothAddress(text.toUpperCase(Locale.ROOT));
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to the main looper, so event
     * listeners are called on the main thread.
     */
    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    // ---------------------------------------------------------------- events of BleManager

    @Override
    public void update(Observable observable, final Object arg) {
        // BleManager's events are HashMaps; other notifications are ignored.
        if (!(arg instanceof HashMap)) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // A throwing listener or a malformed event is logged and dropped, so the error
                    // does not escape the runnable.
                    handleEvent((HashMap) arg);
                } catch (Throwable e) {
                    BleLog.e(TAG, "handleEvent " + e);
                }
            }
        });
    }

    private void handleEvent(HashMap event) {
        Object whatObj = event.get("what");
        // Events without an Integer "what" are ignored.
        if (!(whatObj instanceof Integer)) {
            return;
        }
        int what = (Integer) whatObj;
        // Read once so every branch of this event talks to the same listener; with none set, a
        // case only updates state.
        MiaoConnectBleListener listener = connectListener;
        switch (what) {
            case 1: // connect success
                // A connect has come through, so a pending connect by scan is over.
                connecting = false;
                if (listener != null) listener.onBleStatusChange(what, "蓝牙连接成功");
                break;
            case 2: // services discovered
                if (listener != null) listener.onBleStatusChange(what, "发现服务，开始测量");
                break;
            case 3: { // connect failure
                connecting = false;
                Object e = event.get("BleException");
                String msg = e instanceof BleException ? ((BleException) e).getDescription() : "蓝牙连接失败";
                if (listener != null) listener.onError(ERROR_CONNECT_FAILURE, msg);
                break;
            }
            case 4: // scan result
                onScanResult(event.get("result"));
                break;
            case 5: { // connection state
                Object connected = event.get("isConnected");
                // Anything but Boolean.TRUE counts as disconnected, including a missing key.
                boolean isConnected = Boolean.TRUE.equals(connected);
                if (!isConnected) {
                    // On a disconnect the held SpO2 reading is delivered; after disConnected it is
                    // already null and nothing is sent.
                    sendLastSpo2();
                }
                if (listener != null) listener.onBleStatusChange(what, isConnected ? "设备已连接" : "设备已断开");
                break;
            }
            case 6: // reading
                onData(event);
                break;
            case 7: { // adapter on/off
                boolean isOpen = Boolean.TRUE.equals(event.get("isOpen"));
                if (listener != null) listener.onBleStatusChange(what, isOpen ? "手机蓝牙已开启" : "手机蓝牙已关闭");
                break;
            }
            case 8: // id read by a bind scan
                if (listener != null) listener.onBleDeviceMsg(what, event.get("result"));
                break;
            case 9: { // vendor SDK message
                Object code = event.get("code");
                // The vendor's own code is passed when it is an Integer, otherwise 9.
                if (listener != null) listener.onBleDeviceMsg(code instanceof Integer ? (Integer) code : what, event.get("msg"));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every map entry becomes a name/mac pair, with missing values as "". The first
     * BluetoothDevice in the map's iteration order is remembered; for a HashMap that order is not
     * the order of discovery.
     */
    private void onScanResult(Object result) {
        ArrayList<HashMap<String, String>> devices = new ArrayList<>();
        BluetoothDevice first = null;
        if (result instanceof Map) {
            for (Object value : ((Map) result).values()) {
                if (!(value instanceof Map)) {
                    continue;
                }
                Map item = (Map) value;
                HashMap<String, String> device = new HashMap<>();
                device.put("name", item.get("name") == null ? "" : String.valueOf(item.get("name")));
                device.put("mac", item.get("mac") == null ? "" : String.valueOf(item.get("mac")));
                devices.add(device);
                if (first == null && item.get("device") instanceof BluetoothDevice) {
                    first = (BluetoothDevice) item.get("device");
                }
            }
        }
        MiaoScanBleListener listener = scanListener;
        // A waiting scan listener takes the result and is cleared, so it gets one response and no
        // connect is started.
        if (listener != null) {
            scanListener = null;
            listener.onScanbleResponse(devices);
            return;
        }
        // Without a scan listener a result only matters while a connect by scan is pending.
        // Clearing the flag first means a second result starts no second connect.
        if (connecting) {
            connecting = false;
            MiaoConnectBleListener connect = connectListener;
            if (first == null) {
                if (connect != null) connect.onError(ERROR_DEVICE_NOT_FOUND, "未发现设备");
                return;
            }
            // The chosen device is given to BleManager. The no-argument call then connects to it,
            // using the Activity and view kept from connectDevice.
            bleManager.setBluetoothDevice(first);
            if (heartRateMode) {
                bleManager.getHeartRate();
            } else {
                bleManager.connectDevice(activity, bgView);
            }
        }
    }

    private void onData(HashMap event) {
        // dataValue holds the handler's JSON text; whatever it is, it is turned into a string and
        // parsed.
        Object value = event.get("dataValue");
        if (value == null) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(String.valueOf(value));
        } catch (Exception e) {
            BleLog.e(TAG, "not json: " + value);
            return;
        }
        // Without deviceType the reading cannot be typed and is dropped.
        if (!json.has("deviceType")) {
            return;
        }
        // toBean returns null for a code with no enum or no bean, and no bean means no listener
        // call.
        DataTypeEnum dataType = DataTypeEnum.getDataTypeEnumType(json.optInt("deviceType"));
        DataBean bean = toBean(dataType, json);
        MiaoConnectBleListener listener = connectListener;
        if (bean != null && listener != null) {
            listener.onBleDataResponse(dataType, bean);
        }
    }

    /**
     * The SPO2 readings come one after the other while the finger is in the oximeter; the last
     * one is sent once more as SEND_DATA_SPO2 (the one that is uploaded) when the measurement
     * ends.
     */
    private void sendLastSpo2() {
        // Taken and cleared before delivery, so each held reading is sent at most once.
        SPO2BeanImpl spo2 = lastSpo2;
        lastSpo2 = null;
        MiaoConnectBleListener listener = connectListener;
        if (spo2 != null && listener != null) {
            listener.onBleDataResponse(DataTypeEnum.SEND_DATA_SPO2, spo2);
        }
    }

    private static String today() {
        // The calendar day in the phone's default time zone, as yyyy-MM-dd with a fixed locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * A data bean of the handler's JSON; null for a kind that has none or a JSON without values.
     */
    private DataBean toBean(DataTypeEnum dataType, JSONObject json) {
        if (dataType == null) {
            return null;
        }
        // One timestamp for the whole bean; kinds without a device time use it as their measure
        // time.
        long now = System.currentTimeMillis();
        switch (dataType) {
            case DATA_SPORT: {
                SportBeanImpl bean = new SportBeanImpl();
                // The opt getters give 0 or "" for missing keys, so absent fields become zeros
                // rather than errors.
                bean.setSteps(json.optInt("step"));
                bean.setDistance(json.optDouble("dist", 0));
                bean.setCalories(json.optDouble("calorie", 0));
                bean.setDate_time(today());
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_SLEEP: {
                SleepBeanImpl bean = new SleepBeanImpl();
                bean.setDuration(json.optInt("duration"));
                bean.setEffect_duration(json.optInt("effectDuration"));
                bean.setDeep_time(json.optInt("deepSleep"));
                bean.setLight_time(json.optInt("lightSleep"));
                bean.setStart_at(json.optString("start_at"));
                bean.setEnd_at(json.optString("end_at"));
                bean.setDate_time(today());
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_BLOOD_PRESSURE: {
                // No systolic value means no reading yet, so no bean.
                if (!json.has("gaoya")) {
                    return null;
                }
                BloodPressureBeanImpl bean = new BloodPressureBeanImpl();
                bean.setHigh_press(json.optInt("gaoya"));
                bean.setLow_press(json.optInt("diya"));
                bean.setHeart_rate(json.optInt("xinlv"));
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_BLOOD_GLUCOSE: {
                if (!json.has("glucoseValue")) {
                    return null;
                }
                BloodGlucoseBeanImpl bean = new BloodGlucoseBeanImpl();
                bean.setGlucose_value((float) json.optDouble("glucoseValue", 0));
                // The device's own time is used when positive, otherwise now. The part of day is
                // derived from whichever was chosen, with null from Utils becoming 0.
                long time = json.optLong("time", 0);
                bean.setMeasure_time(time > 0 ? time : now);
                Integer partOfDay = Utils.getPartOfDay(bean.getMeasure_time());
                bean.setPart_of_day(partOfDay == null ? 0 : partOfDay);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_TEMPERATURE: {
                if (!json.has("temperature")) {
                    return null;
                }
                TemperatureBeanImpl bean = new TemperatureBeanImpl();
                bean.setTemperature((float) json.optDouble("temperature", 0));
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_SLIMMING: {
                if (!json.has("weight")) {
                    return null;
                }
                SlimmingBeanImpl bean = new SlimmingBeanImpl();
                bean.setWeight(json.optDouble("weight", 0));
                bean.setBmi((float) json.optDouble("bmi", 0));
                bean.setFat_ratio((float) json.optDouble("inFat", 0));
                bean.setMoisture((float) json.optDouble("water", 0));
                bean.setMuscle((float) json.optDouble("muscle", 0));
                bean.setBone_mass((float) json.optDouble("bone", 0));
                bean.setMetabolism((float) json.optDouble("bmr", 0));
                bean.setFat_scale((int) json.optDouble("inFat", 0));
                bean.setOperationType(json.optInt("operationType"));
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_HEART: {
                HeartBeanImpl bean = new HeartBeanImpl();
                // Accepts either key spelling, "HeartRate" first; a handler sending neither gives
                // 0.
                bean.setHeart_rate(json.has("HeartRate") ? json.optInt("HeartRate") : json.optInt("heartRate"));
                bean.setBreath_times(json.optInt("breath_times"));
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_SPO2: {
                if (!json.has("spO2")) {
                    return null;
                }
                SPO2BeanImpl bean = new SPO2BeanImpl();
                bean.setBlood_oxygen(json.optInt("spO2"));
                bean.setHeart_rate(json.optInt("heartRate"));
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                // Each new SpO2 reading replaces the held one, so sendLastSpo2 later repeats the
                // newest as SEND_DATA_SPO2.
                lastSpo2 = bean;
                return bean;
            }
            case DATA_SLEEP_PRO: {
                SleepBeanProImpl bean = new SleepBeanProImpl();
                bean.setDuration(json.optInt("duration"));
                bean.setEffect_duration(json.optInt("effectDuration"));
                bean.setDeep_duration(json.optInt("deepSleep"));
                bean.setDeep_percent(json.optInt("deep_percent"));
                bean.setLight_duration(json.optInt("lightSleep"));
                bean.setLight_percent(json.optInt("light_percent"));
                bean.setModerate_duration(json.optInt("moderate_duration"));
                bean.setModerate_percent(json.optInt("moderate_percent"));
                bean.setAwake_duration(json.optInt("awake_duration"));
                bean.setAwake_percent(json.optInt("awake_percent"));
                bean.setAvg_heart_rate(json.optInt("avg_heart_rate"));
                bean.setAvg_breath(json.optInt("avg_breath"));
                bean.setApnea_times(json.optInt("apnea_times"));
                bean.setApnea_duration(json.optInt("apnea_duration"));
                bean.setMovement_times(json.optInt("movement_times"));
                bean.setStart_at(json.optString("start_at"));
                bean.setEnd_at(json.optString("end_at"));
                bean.setDate_time(today());
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_FETAL_HR: {
                FetalBeanImpl bean = new FetalBeanImpl();
                bean.setHeart_rate(json.optInt("fetal_hr"));
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_ECG_DATA: {
                ECGBeanImpl bean = new ECGBeanImpl();
                bean.setEcg_img_url(json.optString("ecg_img"));
                // Begin and end come from the handler; this kind gets no now stamp.
                bean.setBegin_time(json.optLong("begin_time"));
                bean.setEnd_time(json.optLong("end_time"));
                bean.setGender(json.optInt("gender"));
                bean.setAge(json.optInt("age"));
                bean.setHeight(json.optInt("height"));
                bean.setWeight(json.optInt("weight"));
                bean.setAvg_hr(json.optInt("avg_hr"));
                bean.setDevice_no(deviceNo);
                return bean;
            }
            case DATA_BT_DATA: {
                BTBeanImpl bean = new BTBeanImpl();
                bean.setTc((float) json.optDouble("tc", 0));
                bean.setTg((float) json.optDouble("tg", 0));
                bean.setHdl_c((float) json.optDouble("hdl_c", 0));
                bean.setLdl_c((float) json.optDouble("ldl_c", 0));
                bean.setTc_symbol(json.optInt("symbol"));
                bean.setTg_symbol(json.optInt("symbol1"));
                bean.setHdlc_symbol(json.optInt("symbol2"));
                bean.setMeasure_time(now);
                bean.setDevice_no(deviceNo);
                return bean;
            }
            // Kinds without a case here, SEND_DATA_SPO2 among them, give null.
            default:
                return null;
        }
    }
}
