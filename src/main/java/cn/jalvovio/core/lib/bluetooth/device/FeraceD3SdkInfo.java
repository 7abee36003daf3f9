/*
 * Adapts a wristband driven through BluetoothWristManager to the DeviceInfo interface used by the
 * rest of the Bluetooth layer. The constructor initializes the manager, and once that succeeds it
 * registers this object for connection, data and auto-connect events. Scanning and connecting both
 * go through scanDevice. A plain scan fills mScanDeviceLists, while connectDevice sets isConnect
 * so the scan connects to the device whose address equals deviceMac; a delayed task then ends the
 * scan and reports the list or a failure. After service discovery a bind command is sent, and a
 * successful bind starts a timed chain of sport, heart-rate and sleep sync requests whose replies
 * become JSON strings for mIDeviceCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.ble.device2.BaseBleDevice;
import app.ble.scan.BluetoothUuidFilter;
import app.ble.scan.ScannedDevice;
import app.ble.util.Logger;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.android.mltcode.blecorelib.bean.BindResult;
import com.android.mltcode.blecorelib.bean.HeartrateBean;
import com.android.mltcode.blecorelib.bean.Sleep;
import com.android.mltcode.blecorelib.bean.SleepBean;
import com.android.mltcode.blecorelib.bean.SportsBean;
import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.AutoConnectListener;
import com.android.mltcode.blecorelib.listener.CommandListener;
import com.android.mltcode.blecorelib.listener.ConnectionStatusListener;
import com.android.mltcode.blecorelib.listener.DataCallbackListener;
import com.android.mltcode.blecorelib.listener.InitializeListener;
import com.android.mltcode.blecorelib.listener.WristScannerListener;
import com.android.mltcode.blecorelib.manager.BluetoothWristManager;
import com.android.mltcode.blecorelib.manager.CallbackData;
import com.android.mltcode.blecorelib.manager.IBleDevice;
import com.android.mltcode.blecorelib.manager.SyncDataCommands;
import com.android.mltcode.blecorelib.mode.CallbackMode;
import com.android.mltcode.blecorelib.mode.ResultMode;
import com.android.mltcode.blecorelib.mode.SyncDataMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for connection status, incoming data, auto-connect and scan results, so
 * every manager event for this device lands in the methods of this class.
 */
public class FeraceD3SdkInfo extends DeviceInfo implements ConnectionStatusListener, DataCallbackListener, AutoConnectListener, WristScannerListener {
    private final String TAG = FeraceD3SdkInfo.class.getSimpleName();
    private String deviceName = "";
    private String deviceMac = "";
    /**
     * True while a scan was started by connectDevice rather than scanBluetooth; the scan-timeout
     * task reads it to choose between reporting a connect failure and delivering the scan list.
     */
    private boolean isConnect = false;
    /**
     * Becomes true only when service discovery completes, so the scan-timeout task reports a
     * failure only if a connect attempt never reached that point.
     */
    private boolean connectSuccess = false;

    private Command command = null;
    private int sleepDeepY = 0;
    private int sleepLightY = 0;
    private int takeOffY = 0;
    private Context mContext;
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    /**
     * Assigned only in connectDevice; onConectListener calls it without a null check, so
     * connection status events rely on connectDevice having run first.
     */
    private MMBleGattCallback callback;
    private String start_at = "";
    private String end_at = "";

    /**
     * 信号强度
     */
    private final static int CONNECT_RSSI = 23;


    public FeraceD3SdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Registers the initial empty name and address through the overriding setters, so the
     * superclass and the local fields start in step, then initializes the manager.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public FeraceD3SdkInfo(Context context, MMBluetooth mMBluetooth) {
        super(context, mMBluetooth);
        mContext = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        initSdk();
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string in the default time zone into epoch milliseconds as a
     * decimal string; unparsable input logs the exception and yields an empty string.
     */
    private String dateToStamp(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null) {
            return String.valueOf(date.getTime());
        } else {
            return "";
        }
    }

    // converts "HH:mm" into seconds
    private long getTime(String user_time) {
        // For example "07:30" gives 7*3600 + 30*60 = 27000; null, empty or colon-free text gives
        // 0, as does text with more than one colon, and a non-numeric part throws
        // NumberFormatException from parseInt.
        if (!TextUtils.isEmpty(user_time) && user_time.contains(":")) {
            String[] times = user_time.split(":");
            if (times.length == 2) {
                int hour = Integer.parseInt(times[0]);
                int min = Integer.parseInt(times[1]);
                return (long) (hour * 60 * 60 + min * 60);
            }
        } else {
            return 0;
        }
        return 0;
    }


    /**
     * Wraps raw command bytes in a new Command and sends it with a callback, but only when the
     * bytes are non-null and the manager already has a device manager; otherwise nothing is sent.
     */
    private void initCommand(byte[] commandData) {
        BleLog.i(TAG, "initCommand====" + !isEmptyDevice());
        command = Command.create();
        command.data = commandData;
        // The callback methods only build local strings, so success, timeout and error have no
        // effect beyond the send itself; timeout returns false.
        if (command != null && commandData != null && BluetoothWristManager.getInstance().getDeviceManager() != null) {
            BluetoothWristManager.getInstance().getDeviceManager().sendCommandWithCallback(new CommandListener() {
                @Override
                public void success(BaseBleDevice device, Command command, Object obj) {
                    String bugInfo = "callback success;" + command.tag;
                }

                @Override
                public boolean timeout(BaseBleDevice device, Command command) {
                    String bugInfo = "callback timeout;" + command.tag;
                    return false;
                }

                @Override
                public void error(BaseBleDevice device, Command command, String errorMsg) {
                    String bugInfo = "commandTag:" + command.tag + ";errorMsg:" + errorMsg;

                }
            }, command);
        }
    }

    /**
     * Listeners are attached only inside onInitializeSuccess, so connection and data events cannot
     * reach this object until initialization completes; an initialization failure is ignored.
     */
    private void initSdk() {
        BluetoothWristManager.getInstance().initialize(mContext.getApplicationContext(), new InitializeListener() {
            @Override
            public void onInitializeSuccess() {
                BluetoothWristManager.getInstance().getDeviceManager().setConnectionListener(FeraceD3SdkInfo.this);
                BluetoothWristManager.getInstance().getDeviceManager().setDataListener(FeraceD3SdkInfo.this);
                // Turns on the manager's auto-connect with this object receiving its state
                // changes, which onAutoConnectStateChange currently ignores.
                BluetoothWristManager.getInstance().getDeviceManager().setAutoConnect(true, 5, FeraceD3SdkInfo.this);
            }

            @Override
            public void onInitializeFailure(String error) {
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * this object; what 1, 2 and 3 request sport, sleep and heart-rate sync, each with the true
     * flag.
     */
    private Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                initCommand(SyncDataCommands.encodeSyncData(SyncDataMode.SPORT, true));
            }else if(msg.what == 2){
                initCommand(SyncDataCommands.encodeSyncData(SyncDataMode.SLEEP, true));
            }else if(msg.what == 3){
                initCommand(SyncDataCommands.encodeSyncData(SyncDataMode.HEARTRATE, true));
            }
        }
    };

    /**
     * Returns true when a device manager exists, despite the name, and logs a prompt to bind a
     * device first when it does not.
     */
    private boolean isEmptyDevice() {
        if (BluetoothWristManager.getInstance().getDeviceManager() == null) {
            BleLog.i(TAG, "请先绑定设备");
        }
        return BluetoothWristManager.getInstance().getDeviceManager() != null;
    }

    @Override
    public String parse(int type, String data) {
        // No string-based parsing is done for this device; data arrives through onDataCallback
        // instead.
        return null;
    }

    /**
     * Resets both connect flags so the shared timeout task treats this as a plain scan and
     * delivers the collected list.
     */
    @Override
    public void scanBluetooth(final IScanCallback mIScanCallback, long time) {
        this.mIScanCallback = mIScanCallback;
        // Clearing first means the reported list holds only devices seen during this scan.
        mScanDeviceLists.clear();

        isConnect = false;
        connectSuccess = false;
        scanDevice(time);
    }

    /**
     * Starts an unfiltered scan with this object as listener and schedules its end after time
     * milliseconds on mainHandler.
     */
    private void scanDevice(long time) {
        BluetoothWristManager.getInstance().startScan(new BluetoothUuidFilter(), this);
        // The timeout reads isConnect and connectSuccess as they are when it fires, not when it
        // was posted, so a later connectDevice or scanBluetooth call changes what an earlier
        // pending task reports.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                BluetoothWristManager.getInstance().stopScan();
                if (isConnect) {
                    if (callback != null && !connectSuccess) {
                        BleLog.e(TAG, "onConnectFailure1111  ");
                        callback.onConnectFailure(null);
                    }
                } else {
                    if (mIScanCallback != null) {
                        mIScanCallback.onScanResult(mScanDeviceLists);

                    }
                }
            }
        }, time);
    }

    /**
     * Maps each manager status to this device's callbacks: CONNECTED reports success with state 2,
     * service discovery completion reports state 3 and starts binding, and DISCONNECT or NONE
     * reports failure.
     */
    @Override
    public void onConectListener(IBleDevice.DeviceStatus status) {
        if (status == IBleDevice.DeviceStatus.CONNECTED) {
            BleLog.i(TAG, "连接成功");
            callback.onConnectSuccess(null, 2);
        } else if (status == IBleDevice.DeviceStatus.CONNECTING) {
            BleLog.i(TAG, "连接中...");
        } else if (status == IBleDevice.DeviceStatus.DISCOVERSERVICESING) {
            BleLog.i(TAG, "正在获取服务...");
        } else if (status == IBleDevice.DeviceStatus.DISCOVERSERVICES_COMPLETED) {
            BleLog.i(TAG, "绑定...");

            // bind with a fixed user id and mac
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs the bind send off the calling thread; its reply arrives later in
                    // onDataCallback as BIND_RESULT.
                    Command command = Command.create();
                    command.data = SyncDataCommands.encodeCommand(String.valueOf(123), "A1:45:88:33:DD:22", false);
                    BluetoothWristManager.getInstance().getDeviceManager().sendCommand(command);
                }
            }).start();



            callback.onServicesDiscovered(null, 3);
            // Set after the bind thread is only started, so this marks discovery as complete, not
            // binding.
            connectSuccess = true;
        } else if (status == IBleDevice.DeviceStatus.DISCONNECT || status == IBleDevice.DeviceStatus.NONE) {
            callback.onConnectFailure(null);
            BleLog.e(TAG, "onConnectFailure222  ");
            BleLog.i(TAG, "未连接...");
        }
    }

    @Override
    public void onAutoConnectStateChange(boolean is, int time) {
    }

    @Override
    public void onScannerStatus(WristScannerListener.ScannerStatus status) {
    }

    /**
     * In connect mode a device whose address matches deviceMac is connected straight away; every
     * other device is recorded for the scan result list.
     */
    @Override
    public void onScanSuccess(ScannedDevice scannedDevice) {
        BluetoothDevice bluetoothDevice = scannedDevice.device;

        if (bluetoothDevice != null) {
            String deviceInfo = "onSearchOneDevice,name:" + bluetoothDevice.getName() + " mac:" + bluetoothDevice.getAddress();
            String name = bluetoothDevice.getName();
            String mac = bluetoothDevice.getAddress();
            // An exact, case-sensitive string match, so deviceMac must be stored in the same
            // letter case the platform reports.
            if (mac != null && mac.equals(deviceMac)) {
                BluetoothWristManager.getInstance().stopScan();
                scannedDevice.bonded = true;
                // Marks the result as bonded and gives it a fixed signal value before connect is
                // called on it.
                scannedDevice.rssi = CONNECT_RSSI;
                scannedDevice.connect();
            } else {
                // Entries are keyed by "name:mac" and keep the first sighting only; the device
                // slot stays null, and a null name still forms a key such as "null:" plus the
                // address.
                HashMap<String, Object> map = new HashMap<>();
                map.put("device", null);
                map.put("name", name);
                map.put("mac", mac);
                if (!mScanDeviceLists.containsKey(name + ":" + mac)) {
                    mScanDeviceLists.put(name + ":" + mac, map);
                }
            }
        }
    }

    @Override
    public void onScanFailure(String errorMsg) {

    }

    @Override
    public void onConnectFailure(String errorMsg) {

    }

    public void onCallbackFailure(String errorMsg) {
    }

    /**
     * Disconnects only when a device manager exists, so calling this before initialization
     * finishes does nothing.
     */
    @Override
    public void closeBluetoothGatt() {
        if (BluetoothWristManager.getInstance().getDeviceManager() != null) {
            BluetoothWristManager.getInstance().getDeviceManager().disconnect();
        }
    }

    /**
     * Connecting is a scan that looks for deviceMac, so setDevice must have supplied the address
     * first; if nothing connects within 15 seconds the timeout reports onConnectFailure.
     */
    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback mIScanCallback, Activity contextActivity, View decorView) {
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        isConnect = true;
        connectSuccess = false;
        scanDevice(15 * 1000);
    }

    /**
     * This and the other IDeviceCallback methods only store the callback; the latest one stored
     * receives all parsed JSON from onDataCallback.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void onDataCallback(CallbackData callback) {
        BleLog.i(TAG, "callback.mode===" + callback.mode);
        // Modes are tested with separate if blocks, and only BIND_RESULT with SUCCESS starts the
        // sync chain; WAIT means confirmation on the wristband is still pending.
        if (callback.mode == CallbackMode.BIND_RESULT) {
            if (((BindResult) callback.data).result == ResultMode.SUCCESS) {
                BleLog.i(TAG, "绑定成功,userId");
                // This starts the sync chain. Two seconds after a successful bind, message 1
                // requests sport data. The sport data handler then queues message 3 for heart
                // rate, and the heart-rate handler queues message 2 for sleep.
                mainHandler.sendEmptyMessageDelayed(1, 2 * 1000);
            } else if (((BindResult) callback.data).result == ResultMode.WAIT) {
                BleLog.i(TAG, "请在手环上点击确定");
            } else {
                BleLog.i(TAG, "绑定失败");
            }
        }
        // Durations come from the "HH:mm" texts through getTime; for deep "02:00", light "03:30"
        // and wake "00:15" this gives 7200, 12600 and 900, so effectDuration is 19800 and duration
        // is 20700.
        if (callback.mode == CallbackMode.SLEEP_DATA) {//睡眠数据
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SleepBean sleepBean = (SleepBean) callback.data;
            BleLog.i(TAG, "sleepbean start time=" + simpleDateFormat.format(new Date(sleepBean.getStartMillis())));
            BleLog.i(TAG, "sleepbean end time=" + simpleDateFormat.format(new Date(sleepBean.getEndMillis())));
            BleLog.i(TAG, "sleepBean.getDeepSleepTime()==" + sleepBean.getDeepSleepText());
            BleLog.i(TAG, "sleepBean.getLightSleepTime()==" + sleepBean.getLightSleepText());
            BleLog.i(TAG, "sleepBean.getWakeupTime()==" + sleepBean.getWakeupText());
            BleLog.i(TAG, "sleepBean.getDate()==" + sleepBean.getDate());
            BleLog.i(TAG, "-------------------------------------------------------");

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("deviceType", 2);
                //深度睡眠
                long deepSleepTime = getTime(sleepBean.getDeepSleepText());
                //浅度睡眠
                long LightSleepTime = getTime(sleepBean.getLightSleepText());
                //醒来
                long wakeupTime = getTime(sleepBean.getWakeupText());
                //深度睡眠时长
                jsonObject.put("deepSleep", deepSleepTime);
                //浅度睡眠时长
                jsonObject.put("lightSleep", LightSleepTime);
                //有效总睡眠时长
                jsonObject.put("effectDuration", deepSleepTime + LightSleepTime);
                //睡眠总时长
                jsonObject.put("duration", deepSleepTime + LightSleepTime + wakeupTime);
                //离床时间
                jsonObject.put("takeOff", wakeupTime);
                // Start and end are passed on as the bean's epoch milliseconds, not formatted
                // strings.
                jsonObject.put("start_at", sleepBean.getStartMillis());
                jsonObject.put("end_at", sleepBean.getEndMillis());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON is delivered even if a put failed, in which case it holds only the keys
            // added before the failure.
            if(mIDeviceCallback != null){
                mIDeviceCallback.onParseCallback(0,jsonObject.toString(),true);
            }

            // The per-segment times are only logged and not added to the JSON.
            List<Sleep> sleep = sleepBean.getSleepList();
            for (Sleep s : sleep) {
                BleLog.i(TAG, "sleep start time=" + simpleDateFormat.format(new Date(s.getStartTime())));
                BleLog.i(TAG, "sleep end time=" + simpleDateFormat.format(new Date(s.getEndTime())));
            }
            Logger.error(TAG, "------------------------------------------------------------");
        }


        // Builds today's date as year, zero-padded one-based month and unpadded day, so month
        // index 2 and day 5 end the string in "-03-5"; the bean's date must match this exact text
        // to be reported.
        if (callback.mode == CallbackMode.SPORTS_DATA) {//运动数据
            SportsBean sportsBean = (SportsBean) callback.data;
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            String dateStr = year + "-" + String.format("%02d", month == 12 ? 0 : month + 1) + "-" + date;
            BleLog.i(TAG, "date=" + dateStr);
            BleLog.i(TAG, "sportsBean.getDate()=" + sportsBean.getDate());
            // Heart-rate sync is queued before the date check, so the chain continues even when
            // this sport record is for another day and is dropped.
            mainHandler.sendEmptyMessageDelayed(3,2 * 1000);
            if (dateStr.equals(sportsBean.getDate())) {
                BleLog.i(TAG, "step=" + sportsBean.getStep());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 1);
                    jsonObject.put("step", sportsBean.getStep());
                    jsonObject.put("calorie", sportsBean.getCalorie());
                    jsonObject.put("dist", sportsBean.getDistance());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mIDeviceCallback != null){
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                }

            }
        }

        // A reading of 0 is not reported, so no JSON follows it.
        if (callback.mode == CallbackMode.HEART_RATE) {
            HeartrateBean heartRateBean = (HeartrateBean) callback.data;
            BleLog.i(TAG, "getHeartrate=" + heartRateBean.getHeartrate());
            // The sleep sync is queued whenever heart-rate data arrives, even when it is 0.
            mainHandler.sendEmptyMessageDelayed(2, 2 * 1000);
            if(heartRateBean.getHeartrate() == 0){
                return;
            }
            BleLog.i(TAG, "------------------------------------------------------------");

            JSONObject jsonObject = new JSONObject();
            try {
                // Heart rate uses deviceType 8 and key "HeartRate", sport uses 1 and sleep uses 2,
                // all sent with code 0 and flag true.
                jsonObject.put("deviceType", 8);
                jsonObject.put("HeartRate", heartRateBean.getHeartrate());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(mIDeviceCallback != null){
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
            }

        }
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    /**
     * Stores through both the superclass and the overriding setters; deviceMac is what
     * onScanSuccess later compares against.
     */
    @Override
    public void setDevice(String name, String mac) {
        super.setDevice(name, mac);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + mac);
        setDeviceName(name);
        setDeviceMac(mac);
    }

    /**
     * Keeps a local copy of the address alongside the superclass value so scan matching can read
     * it directly.
     */
    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        this.deviceMac = mac;
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    /**
     * The data bytes are not written anywhere; both write methods only store the callback.
     */
    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

}
