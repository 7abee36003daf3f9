/*
 * Connects a wristband through the LDLKLBandControllerAdapter SDK object, not through GATT, and
 * turns its sleep, heart-rate and sport data into JSON strings for an IDeviceCallback. Scanning
 * uses the platform LE scan and fills the inherited mScanDeviceLists. The GATT-style overrides
 * only store the IDeviceCallback, so one of them must run before any data is read, or the results
 * are dropped. connectDevice connects to the stored MAC and, on a usable code, sets the band clock
 * and default personal parameters, then posts getData on the main looper after 300 ms; getData can
 * emit sleep (deviceType 2), heart-rate (8) and sport (1) payloads. getHeartRate(callback,
 * scanCallback) connects the same way but only reads the live heart rate on a new thread, and
 * closeBluetoothGatt disconnects and cancels any pending getData.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.fenvetix.platform.LDSportRecordLKLDecorator;
import com.fenvetix.platform.device.entity.SportsRecord;
import com.landicorp.android.landibandb3sdk.bean.LDHeartRateRecord;
import com.landicorp.android.landibandb3sdk.bean.LDPersonalInfo;
import com.landicorp.android.landibandb3sdk.bean.LDSleepRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.ldlklsdkcontroller.LDLKLBandControllerAdapter;
import com.landicorp.lklB3.BluetoothConnectListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拉卡拉手环
 */
public class FenvetixMeSdkInfo extends DeviceInfo {
    private final String TAG = FenvetixMeSdkInfo.class.getSimpleName();
    private Context mContext;
    private final BluetoothManager bluetoothManager;
    private String deviceName = "FenvetixB3";
    private String deviceMac = "";
    /**
     * Target for every JSON result passed to onParseCallback; it is set by whichever GATT-style
     * override ran last, and while it is null each payload is built and then discarded.
     */
    private IDeviceCallback mIDeviceCallback;
    /**
     * Bound to the main looper; it runs the scan timeout and the delayed getData, so both execute
     * on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MMBleGattCallback callback;
    private LDLKLBandControllerAdapter mLDLKLBandControllerAdapter;
    private IScanCallback mIScanCallback;
    /**
     * sleepDeepY, sleepLightY and takeOffY hold seconds summed from yesterday's history records
     * during one getData run; they are added to the current record's totals when the sleep payload
     * is built.
     */
    private int sleepDeepY = 0;
    private int sleepLightY = 0;
    private int takeOffY = 0;
    /**
     * start_at and end_at hold epoch-millisecond strings from dateToStamp. start_at is written
     * only while empty, so it keeps the first non-midnight start seen by this instance across
     * getData calls; end_at is overwritten by later items.
     */
    private String start_at = "";
    private String end_at = "";
    /**
     * Created once on the first usable connection and reused, so closeBluetoothGatt can remove the
     * same instance from mainHandler.
     */
    private Runnable getDataRunnable;

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone and returns the epoch milliseconds as a
     * decimal string, or "" when parsing fails. getData builds its inputs without zero padding,
     * and SimpleDateFormat parsing accepts a numeric field with fewer digits than the pattern
     * shows.
     */
    private String dateToStamp(String s) {
        String res = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (null != date) {
            res = String.valueOf(date.getTime());
        }
        return res;
    }

    public FenvetixMeSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * The field initialisers have already run, so the overridden setters copy the defaults into
     * both the base class and the local fields. The adapter is built from the application context
     * so it does not hold the caller's context.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public FenvetixMeSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        bluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mLDLKLBandControllerAdapter = new LDLKLBandControllerAdapter(context.getApplicationContext());
    }

    /**
     * This override and the six below do no Bluetooth I/O; each only records the callback that
     * getData and getHeartRate later report to.
     */
    @Override
    public void writeDataToDescriptor(IDeviceCallback callback, byte[] divece) {
        mIDeviceCallback = callback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback callback, byte[] divece) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    /**
     * The base class closes first. disConnect then runs on a fresh thread so the caller does not
     * wait on the SDK. Removing getDataRunnable cancels only a read that is still queued, not one
     * already running.
     */
    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();
        if (null != mLDLKLBandControllerAdapter) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    mLDLKLBandControllerAdapter.disConnect();
                }
            }.start();
        }
        if (null != getDataRunnable) mainHandler.removeCallbacks(getDataRunnable);
    }

    /**
     * Clears the shared result map and starts a legacy LE scan. After time milliseconds the main
     * handler stops the scan and reports the whole map once, so callers get no results one by one.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scanBluetooth(final IScanCallback callback, long time) {
        mIScanCallback = callback;
        mScanDeviceLists.clear();
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                String tag = TAG;
                String s = "onSearchOneDevice,name:" + device.getName() + " mac:" + device.getAddress();
                // Only devices with a non-null name containing the fixed substring are kept; any
                // other advertiser is ignored.
                if (device.getName() != null
                        && device.getName().contains("Laka")) {
                    String deviceName = device.getName();
                    String deviceMac = device.getAddress();

                    // Entries are keyed "name:mac" and carry a null "device". A repeat sighting of
                    // the same pair leaves the first entry in place.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("device", null);
                    map.put("name", deviceName);
                    map.put("mac", deviceMac);

                    if (!mScanDeviceLists.containsKey(deviceName + ":" + deviceMac)) {
                        mScanDeviceLists.put(deviceName + ":" + deviceMac, map);
                    }
                }
            }
        };
        bluetoothAdapter.startLeScan(leScanCallback);
        // The same leScanCallback instance must be passed to stopLeScan for the platform to end
        // this scan.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(leScanCallback);
                if (null != callback) callback.onScanResult(mScanDeviceLists);
            }
        }, time);
    }

    /**
     * Only logs, so a running scan still ends at the timeout set in scanBluetooth.
     */
    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    /**
     * Calls the base setter and then the local overrides, so deviceMac, which connectDevice sends
     * as "btaddr", matches the chosen device.
     */
    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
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
     * Recreates the adapter if it is missing and connects to deviceMac. Results arrive in the
     * listener, not on return. Any exception thrown while the attempt starts is only printed, and
     * the callback hears nothing.
     */
    @Override
    public void connectDevice(final MMBleGattCallback mMBleGattCallback, IScanCallback scanCallback, Activity context, View progressBar) {
        this.callback = mMBleGattCallback;
        mIScanCallback = scanCallback;
        try {
            if (null == mLDLKLBandControllerAdapter) {
                mLDLKLBandControllerAdapter = new LDLKLBandControllerAdapter(mContext.getApplicationContext());
            }
            HashMap<String, String> connectParams = new HashMap<String, String>();
            connectParams.put("btaddr", deviceMac);
            mLDLKLBandControllerAdapter.setConnectParams(connectParams);
            mLDLKLBandControllerAdapter.connectBLEBlueTooth(new BluetoothConnectListener() {
                @Override
                public void isConnected(boolean isConnected, int code) {
                    if (isConnected) {
                        BleLog.e(TAG, "蓝牙连接成功,code:" + code);
                        // Only codes 1 and 4 lead to setup and data reads; any other code with
                        // isConnected true is only logged.
                        if (code == 1 || code == 4) {
                            // The band clock is set to the phone's current time before records are
                            // read, which keeps the record dates in line with the Calendar checks
                            // in getData.
                            mLDLKLBandControllerAdapter.setSysTime(Calendar.getInstance().getTime());
                            if (null != mMBleGattCallback) {
                                // No BluetoothGatt exists on this path, so null is passed, with a
                                // fixed status of 3 for service discovery.
                                mMBleGattCallback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                                mMBleGattCallback.onServicesDiscovered(null, 3);
                                // A fixed default profile (170, 60, female, "199001") is sent only
                                // when the GATT callback is non-null; the calorie figure in
                                // getData uses personBean instead.
                                LDPersonalInfo lDPersonalInfo = new LDPersonalInfo();
                                lDPersonalInfo.setHeight(170);
                                lDPersonalInfo.setBirthday("199001");
                                lDPersonalInfo.setSex(LDPersonalInfo.SEX.SEX_FEMALE);
                                lDPersonalInfo.setWeight(60);
                                mLDLKLBandControllerAdapter.setPersonalParams(lDPersonalInfo);
                            }
                            if (null == getDataRunnable) {
                                getDataRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        getData();
                                    }
                                };
                            }
                            // Each usable connection posts the same runnable again, so getData
                            // runs on the main thread about 300 ms later.
                            mainHandler.postDelayed(getDataRunnable, 300);
                        }
                    } else {
                        BleLog.e(TAG, "蓝牙连接失败,code:" + code);
                        if (null != mMBleGattCallback) {
                            // A failed connection passes null as well, for the same reason as on
                            // success.
                            mMBleGattCallback.onConnectFailure(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null because data arrives through getData and getHeartRate, not through parsing raw
     * packets.
     */
    @Override
    public String parse(int fun, String data) {
        return null;
    }


    //字节数组转成一个int数（高位在前）
    public int bytes2Int(byte[] value) {
        int sum = 0;
        for (int i = 0; i < value.length; i++) {
            //16进制是两个数为一个字节，一个16进制数是8位2进制，2^8=256。
            int shift = (value.length - 1 - i) * 8;
            sum |= (value[i] & 0xFF) << shift;//往高位游
        }
        return sum;
    }

    /**
     * Delegates to the adapter's calorie formula and returns 0 when no adapter exists.
     */
    public int getCalorie(int sex, int height, int weight, int age, int runCount, int walkCount) {
        if (null != mLDLKLBandControllerAdapter) {
            return mLDLKLBandControllerAdapter.getCalorie(sex, height, weight, age, runCount, walkCount);
        }
        return 0;
    }

    public void getData() {
        // Resetting the yesterday totals keeps repeated runs from adding onto the previous run's
        // seconds.
        if (null == mLDLKLBandControllerAdapter) return;
        sleepDeepY = 0;
        sleepLightY = 0;
        takeOffY = 0;
        try {
            byte[] byteArray = mLDLKLBandControllerAdapter.effectiveSleepTaglist();
            List<Integer> readableText = new ArrayList<Integer>();
            if (byteArray != null) {
                //每两个字节组成一个值
                byte[] buffer = new byte[2];
                // Each big-endian byte pair becomes one record tag, and an odd trailing byte is
                // ignored. For example, {0x00, 0x05, 0x01, 0x00} gives tags 5 and 256.
                for (int i = 0; i < byteArray.length / 2; i++) {
                    //把要转换的两个字节复制到buffer
                    System.arraycopy(byteArray, i * 2, buffer, 0, 2);
                    readableText.add(bytes2Int(buffer));
                }
            }

            for (int i = 0; i < readableText.size(); i++) {
                LDSleepRecord ldSleepRecord = mLDLKLBandControllerAdapter.getHistorySleepRecord(readableText.get(i));
                if (ldSleepRecord == null || ldSleepRecord.getSleepRecordItems() == null) {
                    continue;
                }

                Calendar c1 = Calendar.getInstance();
                int year = c1.get(Calendar.YEAR);            //年
                // The calendar steps back one day, so month and day describe yesterday.
                c1.set(Calendar.DATE, c1.get(Calendar.DATE) - 1);
                int month = c1.get(Calendar.MONTH);        //月
                int day = c1.get(Calendar.DAY_OF_MONTH);    //日
                BleLog.e(TAG, "month1==========" + month);
                // The zero-based Calendar month is shifted into the range 1 to 12 before the
                // comparison below.
                month = month == 12 ? 0 : month + 1;
                //判断历史睡眠记录是否是昨天的
                if (ldSleepRecord.getMonth() != month || ldSleepRecord.getDayOfMonth() != day) {
                    continue;
                }
                List<LDSleepRecord.LDSleepRecordItem> sleepRecordItems = ldSleepRecord.getSleepRecordItems();
                for (int j = 0; j < sleepRecordItems.size(); j++) {
                    byte ivStartHour = sleepRecordItems.get(j).getStartHour();
                    //取20点以后开始入睡的数据
                    if (ivStartHour >= 20) {
                        byte ivStartMinute = sleepRecordItems.get(j).getStartMinute();
                        if (TextUtils.isEmpty(start_at) && (ivStartMinute != 0 || ivStartHour != 0)) {
                            // A start of exactly 00:00 never sets start_at. The timestamp uses
                            // yesterday's month and day.
                            start_at = dateToStamp(year + "-" + month + "-" + day + " " + ivStartHour + ":" + ivStartMinute);
                        }
                        byte ivEndHour = sleepRecordItems.get(j).getEndHour();
                        byte ivEndMinute = sleepRecordItems.get(j).getEndMinute();
                        end_at = dateToStamp(year + "-" + month + "-" + day + " " + ivEndHour + ":" + ivEndMinute);
                        LDSleepRecord.LDSleepStatus sleepStatus = sleepRecordItems.get(j).getSleepStatus();
                        // Durations are in seconds from separate hour and minute differences. For
                        // example, 22:40 to 23:10 gives 1 × 3600 + (−30) × 60 = 1800.
                        switch (sleepStatus) {
                            case SLEEP_STATUS_DEEP:
                                sleepDeepY += (ivEndHour - ivStartHour) * 60 * 60;
                                sleepDeepY += (ivEndMinute - ivStartMinute) * 60;
                                break;
                            case SLEEP_STATUS_LIGHT:
                            case SLEEP_STATUS_START:
                                sleepLightY += (ivEndHour - ivStartHour) * 60 * 60;
                                sleepLightY += (ivEndMinute - ivStartMinute) * 60;
                                break;
                            case SLEEP_STATUS_END:
                            case SLEEP_STATUS_TAKE_OFF:
                                break;
                            default:
                                // Statuses not listed above add to takeOffY, while END and
                                // TAKE_OFF add nothing. sleepDeepY, sleepLightY and takeOffY are
                                // reset at the start of each getData run.
                                takeOffY += (ivEndHour - ivStartHour) * 60 * 60;
                                takeOffY += (ivEndMinute - ivStartMinute) * 60;
                                break;
                        }
                    }
                }
            }
            // Only this branch builds the sleep payload, so yesterday's totals are reported only
            // when the band also returns a current record.
            LDSleepRecord ldSleepRecord = mLDLKLBandControllerAdapter.getCurrentSleepRecord();
            //获取了有效的睡眠数据
            if (ldSleepRecord != null && ldSleepRecord.getSleepRecordItems() != null) {
                Calendar c1 = Calendar.getInstance();
                int year = c1.get(Calendar.YEAR);            //年
                int month = c1.get(Calendar.MONTH);        //月
                int day = c1.get(Calendar.DAY_OF_MONTH);    //日
                int deepSleep = 0;      //深睡时间
                int lightSleep = 0;     //浅睡时间
                int awakeSleep = 0;     //中间醒来时间

                List<LDSleepRecord.LDSleepRecordItem> sleepRecordItems = ldSleepRecord.getSleepRecordItems();
                // Here month and day are today's, so stamps from the current record carry today's
                // date.
                month = month == 12 ? 0 : month + 1;
                for (int j = 0; j < sleepRecordItems.size(); j++) {
                    byte ivStartHour = sleepRecordItems.get(j).getStartHour();
                    byte ivStartMinute = sleepRecordItems.get(j).getStartMinute();
                    byte ivEndHour = sleepRecordItems.get(j).getEndHour();
                    byte ivEndMinute = sleepRecordItems.get(j).getEndMinute();
                    //开始时间不能是00:00
                    if (TextUtils.isEmpty(start_at) && (ivStartMinute != 0 || ivStartHour != 0)) {
                        start_at = dateToStamp(year + "-" + month + "-" + day + " " + ivStartHour + ":" + ivStartMinute);
                    }
                    //结束时间如果有必须替换
                    String end_ = year + "-" + month + "-" + day + " " + ivEndHour + ":" + ivEndMinute;
                    // The end stamp is replaced unless the end is 00:00 or 24:00. An item ending
                    // 07:30 updates end_at, and one ending 24:00 leaves the earlier value.
                    if ((ivEndHour != 0 && ivEndHour != 24) || ivEndMinute != 0) {
                        end_at = dateToStamp(end_);
                    }
                    LDSleepRecord.LDSleepStatus sleepStatus = sleepRecordItems.get(j).getSleepStatus();
                    switch (sleepStatus) {
                        case SLEEP_STATUS_DEEP:
                            deepSleep += (ivEndHour - ivStartHour) * 60 * 60;
                            deepSleep += (ivEndMinute - ivStartMinute) * 60;
                            break;
                        case SLEEP_STATUS_LIGHT:
                        case SLEEP_STATUS_START:
                            lightSleep += (ivEndHour - ivStartHour) * 60 * 60;
                            lightSleep += (ivEndMinute - ivStartMinute) * 60;
                            break;
                        case SLEEP_STATUS_END:
                        case SLEEP_STATUS_TAKE_OFF:
                            break;
                        default:
                            awakeSleep += (ivEndHour - ivStartHour) * 60 * 60;
                            awakeSleep += (ivEndMinute - ivStartMinute) * 60;
                            break;
                    }
                }
                // effectDuration counts deep and light sleep. duration adds the awake and take-off
                // seconds, and takeOff reports only those. For example, deep 3600, light 7200 and
                // awake 600 give 10800 and 11400.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceType", 2);
                jsonObject.put("deepSleep", deepSleep + sleepDeepY);
                jsonObject.put("lightSleep", lightSleep + sleepLightY);
                jsonObject.put("effectDuration", deepSleep + lightSleep + sleepDeepY + sleepLightY); //有效睡眠时间
                jsonObject.put("duration", deepSleep + lightSleep + awakeSleep + sleepDeepY + sleepLightY + takeOffY);
                jsonObject.put("takeOff", awakeSleep + takeOffY);
                jsonObject.put("start_at", start_at);
                jsonObject.put("end_at", end_at);
                if (null != mIDeviceCallback)
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            }
            //获取心率数据
            try {
                // The last element of the history list is taken as the latest reading. An empty or
                // null list throws here, and the inner catch lets the sport step still run.
                List<LDHeartRateRecord> list = mLDLKLBandControllerAdapter.getHearRateHistoryRecord();
                int heartRate = list.get(list.size() - 1).getHeartRate();
                BleLog.e(TAG, "测试心率返回  " + heartRate);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceType", 8);
                jsonObject.put("HeartRate", heartRate);
                if (null != mIDeviceCallback)
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LDSportRecord mCrruentSportRecord = mLDLKLBandControllerAdapter.getCurrentSportRecord();
            if (mCrruentSportRecord != null && mCrruentSportRecord.getSportRecordItems() != null) {
                // The decorator uses the band's step size to turn the current sport record into
                // hourly items.
                LDSportRecordLKLDecorator sportsRecord = new LDSportRecordLKLDecorator(mCrruentSportRecord, mLDLKLBandControllerAdapter.getStepSize());
                // The record's own date is formatted as year-MM-dd, not the phone's date.
                String startMinutes = formatDateYMD(mCrruentSportRecord.getYear(), mCrruentSportRecord.getMonth(), mCrruentSportRecord.getDayOfMonth());
                int totalRun = 0;
                int totalWalk = 0;
                int totalCalories = 0;
                int totalDistance = 0;
                List<SportsRecord.SportsRecordHourItem> record = sportsRecord.getRecord();
                if (record != null) {
                    for (int i = 0; i < record.size(); i++) {
                        SportsRecord.SportsRecordHourItem sportsRecordHourItem = record.get(i);
                        totalRun += sportsRecordHourItem.getRunCount();
                        totalWalk += sportsRecordHourItem.getWalkCount();
                        // Distance is assigned, not added, so it ends with the last hour item's
                        // value.
                        totalDistance = sportsRecordHourItem.getDistance();
                        totalCalories += sportsRecordHourItem.getCalorie();
                    }
                }
                // The calorie total summed from the hourly items is replaced by the adapter's
                // formula, applied to personBean's sex, height, weight and age and to the run and
                // walk counts.
                totalCalories = getCalorie(personBean.getSex(), personBean.getHeight(),
                        personBean.getWeight(), personBean.getAge(), totalRun, totalWalk);


                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceType", 1);
                // Steps are run plus walk counts, so both kinds of movement go into one figure.
                jsonObject.put("step", totalRun + totalWalk);
                jsonObject.put("calorie", totalCalories);
                jsonObject.put("dist", totalDistance);
                jsonObject.put("startMinutes", startMinutes);
                if (null != mIDeviceCallback)
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pads month and day below 10 with a leading zero. For example, (year, 3, 7) gives
     * "year-03-07" and (year, 11, 25) gives "year-11-25".
     */
    public String formatDateYMD(int year, int month, int day) {
        StringBuilder ySb = new StringBuilder();
        ySb.append(year);
        int mMonth = month;
        int mDay = day;
        if (mMonth <= 9) {
            ySb.append("-0" + mMonth);
        } else {
            ySb.append("-" + mMonth);
        }

        if (mDay <= 9) {
            ySb.append("-0" + mDay);
        } else {
            ySb.append("-" + mDay);
        }
        return ySb.toString();
    }

    /**
     * Connects the same way as connectDevice but neither sets the band clock nor schedules
     * getData; on code 1 or 4 only the live heart rate is read. Inside the listener, callback
     * means the parameter, which shadows the field.
     */
    @Override
    public void getHeartRate(MMBleGattCallback callback, IScanCallback scanCallback) {
        this.callback = callback;
        mIScanCallback = scanCallback;
        try {
            if (null == mLDLKLBandControllerAdapter) {
                mLDLKLBandControllerAdapter = new LDLKLBandControllerAdapter(mContext.getApplicationContext());
            }
            HashMap<String, String> connectParams = new HashMap<String, String>();
            connectParams.put("btaddr", deviceMac);
            mLDLKLBandControllerAdapter.setConnectParams(connectParams);
            mLDLKLBandControllerAdapter.connectBLEBlueTooth(new BluetoothConnectListener() {
                @Override
                public void isConnected(boolean isConnected, int code) {
                    if (isConnected) {
                        BleLog.e(TAG, "蓝牙连接成功,code:" + code);
                        if (code == 1 || code == 4) {
                            if (null != callback) {
                                callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                                callback.onServicesDiscovered(null, 3);
                                LDPersonalInfo lDPersonalInfo = new LDPersonalInfo();
                                lDPersonalInfo.setHeight(170);
                                lDPersonalInfo.setBirthday("199001");
                                lDPersonalInfo.setSex(LDPersonalInfo.SEX.SEX_FEMALE);
                                lDPersonalInfo.setWeight(60);
                                mLDLKLBandControllerAdapter.setPersonalParams(lDPersonalInfo);
                            }
                            // The read runs on a new thread, not on mainHandler, so the adapter
                            // call does not block the listener's thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getHeartRate();
                                }
                            }).start();
                        }
                    } else {
                        BleLog.e(TAG, "蓝牙连接失败,code:" + code);
                        if (null != callback) {
                            callback.onConnectFailure(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the band's current heart rate, not the history list, and emits the same deviceType 8
     * payload shape as getData. It runs on the calling thread, and any failure is only printed.
     */
    public void getHeartRate() {
        if (null == mLDLKLBandControllerAdapter) return;
        try {
            //获取心率数据
            int heartRate = mLDLKLBandControllerAdapter.getHeartRate();
            BleLog.e(TAG, "测试心率返回  " + heartRate);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceType", 8);
            jsonObject.put("HeartRate", heartRate);
            if (null != mIDeviceCallback)
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
