/*
 * Adapts a scale SDK (BleApi) to the DeviceInfo interface, so the scale is driven through SDK
 * calls; the GATT-style overrides here only store a callback. The constructor initializes the SDK
 * and registers listeners for discovery, connection state and measurement data. scanBluetooth and
 * connectDevice then start discovery in list mode or connect mode, chosen by the isConnect flag.
 * In connect mode, a discovered device whose MAC equals deviceMac is connected and the scan is
 * stopped, and SDK connection events are forwarded to the MMBleGattCallback. Finished measurements
 * become a JSON string passed to whichever IDeviceCallback was stored last.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.TimeoutException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.yolanda.health.qnblesdk.constant.CheckStatus;
import com.yolanda.health.qnblesdk.constant.UserGoal;
import com.yolanda.health.qnblesdk.constant.UserShape;

import vendor.tools.util.log.Logger;
import app.callback.DeviceConnectListener;
import app.callback.ResultCallback;
import app.callback.ScaleDataListener;
import app.callback.ScanListener;
import app.model.BleApi;
import app.model.BroadcastDevice;
import app.model.DeviceConfig;
import app.model.MeasureItem;
import app.model.MeasureSnapshot;
import app.model.ScaleDevice;
import app.model.ScaleRecord;
import app.model.ScaleUser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class YOLSdkInfonew extends DeviceInfo {
    private Context mContext;

    /**
     * 需要扫描的设备名称
     */
    private String deviceName = "";

    /**
     * 需要扫描的设备mac地址
     */
    private String deviceMac;

    /**
     * Receives the parsed measurement JSON; every GATT-style override below replaces it, so the
     * one called last wins.
     */
    private IDeviceCallback mIDeviceCallback;

    /**
     * Receives the scan map in list mode; both scanBluetooth and connectDevice set it.
     */
    private IScanCallback mIScanCallback;

    /**
     * 是否自动连接
     */
    private boolean isConnect = false;

    /**
     * 是否正在扫描
     */
    private boolean isScanning;

    /**
     * Device matched in connect mode; doDisconnect acts only once this is set.
     */
    private ScaleDevice device;

    private ScaleUser user;

    /**
     * Set by connectDevice; it receives connect success, the timeout failure and state changes,
     * each behind a null check.
     */
    private MMBleGattCallback callback;

    /**
     * Becomes true only inside the SDK's init result callback, so it may still be false right
     * after initSDK returns; startScan checks it.
     */
    private boolean isInitSDK = false;

    /**
     * Discovered devices keyed "name:mac", each value holding the device object, its name and its
     * mac; finding the same pair again replaces the entry. It is cleared at the start of each
     * list-mode scan.
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<>();

    /**
     * Obtained from BleApi.getInstance; several methods fetch it again when it is null before
     * using it.
     */
    private BleApi qnBleApi;    // sdk 对象

    /**
     * The no-argument Handler binds to the constructing thread's Looper; it runs the scan timeout
     * and the delayed first scan.
     */
    public Handler    mHandler       = new Handler();
    /**
     * Set to true when the SDK answers a connect request with code 0.
     */
    private   boolean mIsConnected   = false;
    /**
     * Latest weight in kg, updated by unsteady-weight events and by item 1 of a final record;
     * muscle mass is derived from it.
     */
    public double weight=0;

    public YOLSdkInfonew(Context context) {
        this(context, null);
    }

    public YOLSdkInfonew(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        mContext = context;

        setDeviceName(deviceName);
        setDeviceMac(deviceMac);

        // The SDK must exist before the listeners below are registered, because each registration
        // dereferences qnBleApi.
        initSDK();

        qnBleApi.setBleDeviceDiscoveryListener(new ScanListener() {
            // Reset at each scan start; onStopScan reads it to tell whether a connect-mode scan
            // found its target.
            private boolean macFound = false;

            @Override
            public void onStartScan() {
                isScanning = true;
                macFound = false;
            }

            @Override
            public void onDeviceDiscover(ScaleDevice bleDevice) {
                BleLog.e(TAG, "===deviceMac===" + deviceMac + "       bleDevice.getMac()=" + bleDevice.getMacAddress());
                // In connect mode only the device with the requested MAC matters; all other
                // devices are ignored rather than listed.
                if (isConnect) {
                    if (deviceMac != null && deviceMac.equals(bleDevice.getMacAddress())) {
                        //得到广播，开始连接对应的体重
                        device = bleDevice;
                        macFound = true;
                        // macFound is set before the connect and the stop, so the onStopScan that
                        // follows does not report a timeout.
                        doConnect(device);
                        stopScan();
                    }
                    return;
                } else {
                    // In list mode the device is recorded, and the whole accumulated map is pushed
                    // to the scan callback on every discovery, not just at the end.
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("device", bleDevice);
                    hashMap.put("name", bleDevice.getName());
                    hashMap.put("mac", bleDevice.getMacAddress());
                    mScanDeviceLists.put(bleDevice.getName() + ":" + bleDevice.getMacAddress(), hashMap);

                    if (mIScanCallback == null)
                        return;

                    mIScanCallback.onScanResult(mScanDeviceLists);
                    return;
                }
            }

            @Override
            public void onBroadcastDeviceDiscover(BroadcastDevice broadcastDevice) {
                // 未约秤 弃用
            }

            @Override
            public void onStopScan() {
                isScanning = false;

                // A connect-mode scan that stops without finding the MAC is reported as a
                // connect timeout.
                if(callback != null) {
                    if(isConnect && !macFound) {
                        callback.onConnectFailure(new TimeoutException());
                    }
                }
            }

            @Override
            public void onScanFail(int errorCode) {
                // Only the scanning flag is cleared; no failure reaches the callbacks.
                isScanning = false;
            }
        });

        initBleConnectStatus();
        initUserData();
    }

    /**
     * Builds the SDK user for a connection. Height and sex come from personBean: sex 0 maps to
     * "male" and any other value to "female". The birth date used for age is fixed at 1990-01-01,
     * and the athlete type is 0.
     */
    private ScaleUser createQNUser() {
        int AthleteType  = 0;
        UserShape UserShape = com.yolanda.health.qnblesdk.constant.UserShape.SHAPE_NONE;
        UserGoal  Goal      = UserGoal.GOAL_NONE;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            date = df.parse("1990-01-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The build result callback is empty, so a failed build is not reported here.
        return qnBleApi.buildUser(
                "mjk2017071342",
                personBean.getHeight(),
                (personBean.getSex() == 0?"male":"female"),
                date, // 计算年龄
                AthleteType,
                new ResultCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                    }
                });
    }

    /**
     * 连接设备
     */
    private void doConnect(ScaleDevice bleDevice) {
        // Fetches the SDK instance again when it is null; createQNUser also needs it.
        if(qnBleApi==null){
            qnBleApi = BleApi.getInstance(mContext);
        }
        qnBleApi.connectDevice(bleDevice, createQNUser(), new ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // Only success is acted on; a nonzero code leaves mIsConnected unchanged and
                // reports nothing from here.
                if (code == 0) {
                    mIsConnected = true;
                }
            }
        });
    }

    /**
     * 断开连接设备
     */
    private void doDisconnect() {
        // Nothing happens unless a device was matched in connect mode and the SDK instance exists.
        if (device != null) {
            if (qnBleApi != null) {
                qnBleApi.disconnectDevice(device, new ResultCallback() {
                    @Override
                    public void onResult(int i, String s) {
                    }
                });
            }
        }
    }

    /**
     * Translates SDK connection events into the MMBleGattCallback calls the Bluetooth layer
     * expects, passing null for the gatt argument.
     */
    private void initBleConnectStatus() {
        //连接状态监听
        qnBleApi.setBleConnectionChangeListener(new DeviceConnectListener() {
            @Override
            public void onConnecting(ScaleDevice device) {
            }

            @Override
            public void onConnected(ScaleDevice device) {
                if(callback != null) {
                    // On connect, success is reported with STATE_CONNECTED, and then
                    // onServicesDiscovered is called with status 3.
                    callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                    callback.onServicesDiscovered(null, 3);
                }
            }

            @Override
            public void onServiceSearchComplete(ScaleDevice device) {
                // 连接服务完成
            }

            @Override
            public void onDisconnecting(ScaleDevice device) {
            }

            @Override
            public void onDisconnected(ScaleDevice device) {
                if(callback != null) {
                    // Disconnects and connect errors both go to onServicesDiscovered with
                    // STATE_DISCONNECTED; onConnectFailure is not called from here.
                    callback.onServicesDiscovered(null, BluetoothProfile.STATE_DISCONNECTED);
                }
            }

            @Override
            public void onConnectError(ScaleDevice device, int errorCode) {
                if(callback != null) {
                    callback.onServicesDiscovered(null, BluetoothProfile.STATE_DISCONNECTED);
                }
            }

            @Override
            public void onScaleStateChange(ScaleDevice device, int state) {
            }
        });
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        // The early return applies only once an earlier init callback has fired; a second call
        // made before that runs initialization again.
        if (isInitSDK) {
            return;
        }
        Logger.setLogEnabled(true);
        qnBleApi = BleApi.getInstance(mContext);
        // Initialization reads the key file from the app's assets. isInitSDK is set whatever code
        // the result callback receives.
        qnBleApi.initSdk("mjk2017071342", "file:///android_asset/mjk2017071342.qn", new ResultCallback() {
            @Override
            public void onResult(int i, String s) {
                isInitSDK = true;
            }
        });

        // Most setters write back the value just read, so those options stay as they were. Only
        // connect-other (true) and the default method (10000) change before the config is saved.
        DeviceConfig mQnConfig = qnBleApi.getCurrentSession();
        mQnConfig.setAddedIndexEnabled(mQnConfig.isAddedIndexEnabled());
        mQnConfig.setConnectOther(true);
        mQnConfig.setIndexFlagEnabled(mQnConfig.isIndexFlagEnabled());
        mQnConfig.setDefaultMethod(10000);
        mQnConfig.setTimeout(mQnConfig.getTimeout());
        mQnConfig.setServerType(mQnConfig.getServerType());
        mQnConfig.setDefaultIndexEnabled(mQnConfig.isDefaultIndexEnabled());
        mQnConfig.save(new ResultCallback() {
            @Override
            public void onResult(int i, String s) {
            }
        });
    }

    /**
     * 数据监听
     */
    private void initUserData() {
        // Routes SDK measurement events: unsteady weights update the weight field, and a final
        // record becomes the JSON passed to mIDeviceCallback.
        qnBleApi.setDataListener(new ScaleDataListener() {
            @Override
            public void onGetStoredScale(ScaleDevice device, List<MeasureSnapshot> data) {
                if(data!=null&&data.size()>0){
                    MeasureSnapshot dale=data.get(0);
                }
            }

            @Override
            public void onGetUnsteadyWeight(ScaleDevice device, double weight) {
                YOLSdkInfonew.this.weight= weight;
            }

            @Override
            public void onGetScaleData(ScaleDevice device, ScaleRecord data) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Fixed markers for the receiver: deviceType 7 and operationType 2, plus
                    // bodyFat set to the constant 1.
                    jsonObject.put("deviceType", 7);
                    jsonObject.put("operationType", 2);

                    jsonObject.put("bodyFat", 1);
                    MeasureItem bodyFat = data.findItem(1);
                    // When item 1 is present it replaces the stored weight; without it, the last
                    // unsteady weight is used.
                    if (bodyFat != null) {
                        weight = bodyFat.getValue();
                    }
                    // Weight is left out of the JSON while it is 0, that is, before any weight has
                    // arrived.
                    if(weight!=0){
                        jsonObject.put("weight", weight);
                    }
                    jsonObject.put("unit", "kg");

                    MeasureItem  visceralFat = data.findItem(3);
                    if (visceralFat !=null){
                        jsonObject.put("inFat", visceralFat.getValue());
                    }

                    MeasureItem bmi = data.findItem(2);
                    if (bmi != null) {
                        jsonObject .put("bmi", bmi.getValue());
                    }

                    MeasureItem water = data.findItem(6);
                    if (water != null) {
                        jsonObject.put("water", water.getValue());
                    }

                    MeasureItem muscle = data.findItem(7);
                    if (muscle != null) {
                        // Item 7 is taken as a percentage of weight: with weight 70.0 and an item
                        // value of 40.0, muscle is 70.0 * 40.0 / 100 = 28.0.
                        jsonObject.put("muscle", weight * muscle.getValue() / 100);
                    }

                    MeasureItem bmr = data.findItem(9);
                    if (bmr != null) {
                        jsonObject.put("bmr", bmr.getValue());
                    }

                    MeasureItem bone = data.findItem(8);
                    if (bone != null) {
                        jsonObject.put("bone", bone.getValue());
                    }

                } catch (Exception e) {
                    // A JSON error stops further fields from being added, but the partial object
                    // is still sent below.
                    e.printStackTrace();
                }

                // 返回数据给app
                if (mIDeviceCallback != null) {
                    // Every finished record is delivered with status 0 and the final flag set to
                    // true.
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                }
            }

            @Override
            public void onGetElectric(ScaleDevice device, int electric) {
            }
        });
    }

    /**
     * 扫描
     */
    private void qnBleStartBleDeviceDiscovery() {
        qnBleApi.startBleDeviceDiscovery(new ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
            }
        });
    }

    /**
     * @param delayMillis 扫描等待时间
     */
    private void scanDevice(long delayMillis) {
        // Clears connect mode so that discoveries are collected into the list instead of
        // triggering a connection.
        isConnect = false;
        if(qnBleApi==null){
            qnBleApi = BleApi.getInstance(mContext);
        }

        // A scan already in progress is left alone, and no second timeout is scheduled.
        if (isScanning) {
            return;
        }
        mScanDeviceLists.clear();
        // After delayMillis, discovery stops and the final list is delivered; a scanTimeout of
        // 10000, for example, gives a ten-second scan.
        mHandler.postDelayed(new Thread(new Runnable() {
            @Override
            public void run() {
                if (qnBleApi != null) {
                    stopScan();

                    if (mIScanCallback == null)
                        return;

                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            }
        }), delayMillis);
        startScan();
    }

    private void startScan() {
        // If the SDK init callback has not fired yet, discovery waits 2000 ms once; the flag is
        // not checked again after the delay.
        if (!isInitSDK) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    qnBleStartBleDeviceDiscovery();
                }
            }, 2000);
        } else {
            qnBleStartBleDeviceDiscovery();
        }
    }

    private void stopScan() {
        // The flag is cleared at once, not only after the SDK confirms the stop.
        isScanning = false;
        qnBleApi.stopBleDeviceDiscovery(new ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == CheckStatus.OK.getCode()) {
                    isScanning = false;
                }
            }
        });
    }

    @Override
    public String parse(int type, String data) {
        // Data arrives through the SDK listener rather than through parse, so this returns null
        // for every type.
        return null;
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
    public void scanBluetooth(IScanCallback iScanCallback, long scanTimeout) {
        // Stores the list-mode callback, then scans for scanTimeout milliseconds.
        mIScanCallback = iScanCallback;
        scanDevice(scanTimeout);
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View btnView) {
        // Connect mode sets no timer of its own. The scan ends when the target MAC is found or
        // when the SDK reports a stop; onStopScan turns a stop with no match into a
        // TimeoutException.
        this.callback = callback;
        mIScanCallback = iScanCallback;
        isConnect = true;
        if(qnBleApi==null){
            qnBleApi = BleApi.getInstance(mContext);
        }
        // A scan already running keeps going, but isConnect is now true, so later discoveries are
        // checked against deviceMac.
        if (isScanning) {
            return;
        }
        startScan();
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        // This and the GATT-style overrides below only store the callback that receives parsed
        // data; no characteristic or descriptor is touched, and any data bytes are ignored.
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void closeBluetoothGatt() {
        // After the base class closes its GATT state, the device connected through the SDK is
        // disconnected.
        super.closeBluetoothGatt();
        doDisconnect();
    }

}
