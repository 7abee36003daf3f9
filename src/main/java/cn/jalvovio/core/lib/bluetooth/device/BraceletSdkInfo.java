/*
 * Adapts the wristband SDK behind WristbandApplication to the DeviceInfo contract: the constructor
 * sets up the SDK's scanner, connection handler and service and registers one listener on each.
 * connectDevice stores the callbacks, rebuilds the user and posts CONNECT_MSG, and mHandler then
 * starts a scan. In connect mode, mScannerListener waits for the configured MAC, stops scanning
 * and calls connect, which binds or connects depending on a flag kept in SharedPreferences.
 * mConnectorListener reports the outcome to the MMBleGattCallback, while mPerformerListener turns
 * heart-rate and daily totals into JSON strings for the latest IDeviceCallback. scanBluetooth
 * instead runs the scanner in list mode, reporting every matching device to the IScanCallback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import cn.lorrovel.bluetoothle.connector.TryTimeStrategy;
import cn.lorrovel.bluetoothle.scanner.ScanDeviceWrapper;
import cn.lorrovel.bluetoothle.scanner.ScannerListener;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.commons.Constants;

import com.garmetor.wristband.WristbandApplication;
import com.garmetor.wristband.model.HealthRecord;
import com.garmetor.wristband.model.SyncData;
import com.garmetor.wristband.model.BandDevice;
import com.garmetor.wristband.connection.WristbandHandler;
import com.garmetor.wristband.listener.WristbandListener;

import com.garmetor.wristband.model.WristbandUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BraceletSdkInfo extends DeviceInfo {
    private final String TAG = BraceletSdkInfo.class.getSimpleName();
    /**
     * onScan looks for this value inside the lowercased advertised name; setDeviceName replaces
     * it.
     */
    private String deviceName = "hck11s";
    private String deviceMac = "";
    private int bleState = 0;
    /**
     * Picks the onScan branch: true means look for deviceMac and connect, false means collect scan
     * results.
     */
    private boolean isConnect = false;
    /**
     * Limits heart-rate reporting to the first nonzero reading after each connectDevice call.
     */
    private boolean isGetHeart = false;
    /**
     * Only the first connectDevice call on this instance delays the scan.
     */
    private boolean isFirstConnect = true;
    private com.garmetor.wristband.scanner.DeviceScanner2 mDeviceScanner;
    private WristbandHandler mDeviceConnector;
    private com.garmetor.wristband.listener.WristbandService mDevicePerformer;
    private Context mContext;
    private final BluetoothManager bluetoothManager;
    private BluetoothDevice bluetoothDevice;
    private IDeviceCallback mIDeviceCallback;
    private IScanCallback mIScanCallback;
    /**
     * Rebuilt by initUser on every connectDevice and handed to the SDK in connect.
     */
    private WristbandUser mFakeUser;
    /**
     * Set by connectDevice and used by mConnectorListener to report connection results.
     */
    private MMBleGattCallback callback;

    public BraceletSdkInfo(Context context) {
        this(context, null);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BraceletSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;
        getUser();
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        bluetoothManager = (BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        //sdk公相关初始化
        WristbandApplication.init((Application) mContext.getApplicationContext());
        mDeviceScanner = WristbandApplication.getScanner();
        WristbandApplication.setDebugEnabled(true);
        WristbandApplication.getScanner().setScanPeriod(15000);
        //设置扫描时间
        WristbandApplication.getWristbandHandler().setTryTimeStrategy(
                new TryTimeStrategy() {
                    @Override
                    public int nextTryTimes(int tryTimes) {
                        return 1000;
                    }
                }
        );
        // The connection and wristband listeners are removed in closeBluetoothGatt and added only
        // here, so after that call this instance receives no connection or data events; the
        // scanner listener stays registered.
        mDeviceScanner.addListener(mScannerListener);
        mDeviceConnector = WristbandApplication.getWristbandHandler();
        mDevicePerformer = WristbandApplication.getWristbandService();
        mDeviceConnector.addConnectionListener(mConnectorListener);
        mDevicePerformer.addWristbandListener(mPerformerListener);
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // Also keeps the local copies that onScan matches against and that form the bound-flag
        // key.
        super.setDevice(deviceName, deviceMac);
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

    final private int CONNECT_MSG = 1;

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * this object, and startScanning runs on that thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONNECT_MSG) {
                startScanning();
            }
        }
    };

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View view) {
        BleLog.e(TAG, "connextDevice deviceMac====" + deviceMac);
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        // Setting isConnect makes the next matching scan result with deviceMac trigger connect;
        // clearing isGetHeart allows one new heart-rate report.
        bleState = 2;
        isConnect = true;
        isGetHeart = false;
        initUser();
        // The first request waits 6 * 1000 = 6000 ms before scanning, and later requests post
        // CONNECT_MSG at once.
        if (isFirstConnect) {
            isFirstConnect = false;
            mHandler.sendEmptyMessageDelayed(CONNECT_MSG, 6 * 1000);
        } else {
            mHandler.sendEmptyMessage(CONNECT_MSG);
        }
    }

    /**
     * bluetoothDevice is the scan result onScan stored just before calling this, and mFakeUser
     * comes from initUser in connectDevice.
     */
    private void connect() {
        // 已绑定过的用户与未绑定的用户使用不同的连接方法
        if (isUserBound()) {
            mDeviceConnector.connect(bluetoothDevice, mFakeUser);
        } else {
            mDeviceConnector.bindDevice(bluetoothDevice, mFakeUser);
        }
    }

    /**
     * Returns the stored id, or "100" when the key is absent; the id is the prefix of the
     * bound-flag key, so id "100" and MAC "AA:BB" give the key "100AA:BB".
     */
    private String getUser() {
        SharedPreferences preferences = mContext.getSharedPreferences(Constants.sharedPreferencesName, Context.MODE_PRIVATE);
        String id = "100";
        if (preferences != null) {
            id = preferences.getString("miao_plus_user_id", "100");
        }
        return id;
    }

    private void initUser() {
        int id = 100;

        // personBean is inherited from DeviceInfo; the user id is fixed at 100 and male is always
        // true.
        mFakeUser = new WristbandUser();
        mFakeUser.setUserId(id);
        mFakeUser.setHeight(personBean.getHeight());
        mFakeUser.setWeight(personBean.getWeight());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The birthday must match yyyy-MM-dd, such as "1990-05-17"; on ParseException the birthday
        // stays unset and the other fields are kept.
        try {
            mFakeUser.setBirthday(dateFormat.parse(personBean.getBirthday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mFakeUser.setMale(true);
    }

    /**
     * 设置用户是否绑定标志
     */
    private void setUserBound(boolean isBound) {
        // The flag lives in the default preferences, while its key prefix is read from the
        // preferences file named by Constants.sharedPreferencesName.
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit()
                .putBoolean(getUser() + deviceMac, isBound)
                .apply();
    }

    /**
     * 判断用户绑定标志
     */
    private boolean isUserBound() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getBoolean(getUser() + deviceMac, false);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void scanBluetooth(IScanCallback mIScanCallback, long endTime) {
        // endTime only reaches the log; clearing isConnect puts onScan in list mode.
        BleLog.e(TAG, "scanBluetooth deviceMac====" + endTime);
        this.mIScanCallback = mIScanCallback;
        isConnect = false;
        startScanning();
    }

    /**
     * Data from this device reaches callers through mPerformerListener, not through parse, which
     * returns null for any input.
     */
    @Override
    public String parse(int UUID_TYPE, String data) {
        return null;
    }

    @Override
    public void closeBluetoothGatt() {
        super.closeBluetoothGatt();

        // The SDK connection is closed only when it reports itself fully connected, but both
        // listeners are removed in every case.
        if (mDeviceConnector.isFullyConnected()) {
            mDeviceConnector.close();
        }
        mDeviceConnector.removeConnectionListener(mConnectorListener);
        mDevicePerformer.removeWristbandListener(mPerformerListener);
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // Each of these overrides only records the callback; the most recently stored one receives
        // the heart-rate and daily-total JSON.
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback = mIDeviceCallback;
    }

    @Override
    public void stopScanBluetooth() {
        stopScanning();
        bleState = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    private void startScanning() {
        // Clearing mScanDeviceLists makes each scan report only the devices seen since it started.
        mScanDeviceLists.clear();
        mDeviceScanner.start();
    }

    private void stopScanning() {
        // Every stop, whether from stopScanBluetooth, a MAC match or the scanner's own onStop,
        // also calls startFeature(0).
        mDeviceScanner.stop();
        mDevicePerformer.startFeature(0);
    }

    private ScannerListener mScannerListener = new ScannerListener() {
        @Override
        public void onScan(ScanDeviceWrapper scanDeviceWrapper) {
            BluetoothDevice device = scanDeviceWrapper.getDevice();
            BleLog.e(TAG, "device   " + device.getName());
            // An advertised name "HCK11S-01" lowercases to "hck11s-01", which contains "hck11s"
            // and passes; devices with no name are skipped.
            if (device.getName() != null && device.getName().toLowerCase().contains(deviceName)) {
                String name = device.getName();
                String address = device.getAddress();

                if (isConnect) {
                    // String.equals is case-sensitive, so deviceMac must use the same letter case
                    // as BluetoothDevice.getAddress.
                    if (address.equals(deviceMac)) {
                        // Clearing the flag before stopping means further scan results for this
                        // device fall into the list branch and cannot call connect a second time.
                        isConnect = false;
                        bluetoothDevice = device;
                        BleLog.e(TAG, "bluetoothDevice   " + bluetoothDevice);
                        stopScanning();
                        connect();
                    }
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("device", device);
                    map.put("name", name);
                    map.put("mac", address);

                    // Entries are keyed by "name:address" and the first map for a key is kept; the
                    // whole map is reported on every matching result, even when nothing new was
                    // added.
                    if (!mScanDeviceLists.containsKey(name + ":" + address)) {
                        mScanDeviceLists.put(name + ":" + address, map);
                    }
                    if (mIScanCallback != null) {
                        BleLog.e(TAG, "mScanDeviceLists size   " + mScanDeviceLists.size());
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }

            }
        }

        @Override
        public void onStop() {
            // Runs stopScanning when the scanner stops by itself, so startFeature(0) is sent then
            // too.
            stopScanning();
        }
    };

    private com.garmetor.wristband.connection.ConnectionListener mConnectorListener = new com.garmetor.wristband.connection.ConnectionListener() {
        @Override
        public void onConnect(BandDevice device) {
            // Marking the pair as bound makes the next connect call use connect instead of
            // bindDevice; success and then services-discovered status 3 go to callback, which
            // connectDevice set before the scan.
            setUserBound(true);
            callback.onConnectSuccess(null, BluetoothGatt.STATE_CONNECTED);
            callback.onServicesDiscovered(null, 3);
            if (mDevicePerformer.isSynced()) {
                BleLog.e(TAG, "prepare_sync");
            } else {
                BleLog.e(TAG, "sync_data_cmd_failed");
            }
        }

        @Override
        public void onConnectFailed(int error) {
            // The SDK error code is not passed on, because every failure is reported as
            // ConnectException(null, 0).
            callback.onConnectFailure(new ConnectException(null, 0));
        }

        @Override
        public void onDisconnect(boolean isProactive, boolean found) {
        }
    };

    private WristbandListener mPerformerListener = new WristbandListener() {
        @Override
        public void onCommandSend(boolean success, int command) {
        }

        @Override
        public void onFindPhone() {
        }

        @Override
        public void onResponseBattery(int percent, int charging) {
        }

        @Override
        public void onSyncDataStart(int status) {
            if (status == 0) {
                BleLog.e(TAG, "SYNC_STARTED");
            } else {
                BleLog.e(TAG, "SYNC_FILED");
            }
        }

        @Override
        public void onSyncDataResult(List<HealthRecord> resultList) {
            // Only the first record's type is read, and an empty list throws
            // IndexOutOfBoundsException.
            int dataType = resultList.get(0).getType();
            BleLog.d(TAG, "dataType:" + dataType + "  size:" + resultList.size());
        }

        @Override
        public void onResultHealthyRealTimeData(int heartRate, int readRate2, int readRate3, int readRate4, int readRate5) {
            // Only heartRate is used; isGetHeart is set even when mIDeviceCallback is null, so a
            // reading that arrives before a callback is stored is not sent again.
            if (heartRate != 0 && !isGetHeart) {
                isGetHeart = true;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceType", 8);
                    jsonObject.put("HeartRate", heartRate);
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSyncDataEnd(boolean success) {
            BleLog.d(TAG, "onSyncDataEnd:" + success);
        }

        @Override
        public void onUserUnBind(boolean success) {
            BleLog.e(TAG, "onUserUnBind  success:" + success);
            // The bound flag is cleared only when the unbind succeeded, so a failed unbind keeps
            // using connect.
            if (success) {
                setUserBound(false);
            }
        }

        @Override
        public void onSyncDataTodayTotalData(SyncData syncData) {
            // Sends two reports, deviceType 2 then deviceType 1; deepSleep 90 and lightSleep 30
            // give deepSleep 5400, lightSleep 1800, and 7200 for both effectDuration and duration.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 2);
                jsonObject.put("deepSleep", syncData.getDeepSleep() * 60);
                jsonObject.put("lightSleep", syncData.getLightSleep() * 60);
                jsonObject.put("effectDuration", syncData.getDeepSleep() * 60 + syncData.getLightSleep() * 60);
                jsonObject.put("duration", syncData.getDeepSleep() * 60 + syncData.getLightSleep() * 60);
                jsonObject.put("takeOff", 0);
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("deviceType", 1);
                jsonObject2.put("step", syncData.getStep());
                jsonObject2.put("calorie", syncData.getCalorie());
                jsonObject2.put("dist", syncData.getDistance());
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jsonObject2.toString(), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mDevicePerformer.isFeatureSupported(0);
        }
    };
}
