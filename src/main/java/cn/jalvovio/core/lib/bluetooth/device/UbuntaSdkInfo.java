/*
 * Adapts a vendor body-fat scale SDK to the DeviceInfo interface. The constructor binds the SDK
 * service and hooks innerScanListener into the shared scan service. scanStatus decides what a
 * found device means: while listing, scale devices go into the inherited mScanDeviceLists; while
 * connecting, a device whose MAC equals deviceMac makes the SDK connect. onBtStatusListener
 * forwards connect and disconnect events to the MMBleGattCallback and sends the person's profile
 * once the link can read and write. dataListener turns weight and body readings into JSON for
 * mIDeviceCallback, which the characteristic and descriptor methods only store.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.cyrevo.sdk.BTNotReadyException;
import com.cyrevo.sdk.BTStatusListener;
import com.cyrevo.sdk.BluetoothSDKBase;
import com.cyrevo.sdk.BodyInfo;
import com.cyrevo.sdk.IDataListener;
import com.cyrevo.sdk.bt.InnerScanListener;
import com.cyrevo.sdk.bt.scan.BluetoothScanService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体脂秤
 */
public class UbuntaSdkInfo extends DeviceInfo {
    /**
     * Receives connection results; set by connectDevice and used by both SDK listeners.
     */
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;
    private Context context;

    /**
     * Default name passed to the base class by the constructor; setDeviceName and setDevice
     * replace it.
     */
    private String deviceName = "cyrevo hs 01";
    /**
     * Target MAC for connectDevice. While it is empty, scanDevice only lists devices and never
     * connects.
     */
    private String deviceMac = "";
    private String UID;
    private BluetoothScanService scanService;

    private BluetoothSDKBase bluetoothSDK;
    private boolean find = false;
    /**
     * Result of the latest bindService call, from the constructor or from the reconnect retry in
     * scanDevice.
     */
    boolean bindS;
    /**
     * State 1 lets scanFinished report the list; state 2 with a non-empty deviceMac makes
     * scanDevice connect instead of listing.
     */
    private int scanStatus = 0;//0未扫描，1扫描中，2正在连接

    private InnerScanListener innerScanListener = new InnerScanListener() {
        @Override
        public void scanFinished(BluetoothDevice device) {
            BleLog.e(TAG, " scanFinished " + scanStatus + "  " + mIScanCallback);
            // Reports only in listing mode, so a scan started by connectDevice (state 2) or one
            // already stopped (state 0) does not deliver a list.
            if (mIScanCallback != null && scanStatus == 1) {
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        }

        @Override
        public void scanStart() {
            BleLog.e(TAG, "scanStart ");
        }

        @Override
        public void scanDevice(BluetoothDevice device) {
            // Devices with no name or with a name containing neither scale name are dropped.
            if (device.getName() != null && (device.getName().contains("cyrevo hs 01") || device.getName().contains("cyrevo hs 02"))) {
                String name = device.getName();
                String mac = device.getAddress();
                BleLog.e(TAG, "scanDevice  " + name + "  " + mac);
                // Lists the device unless a target MAC is set and a connect is pending. Example:
                // scanStatus 2 with deviceMac empty still lists; scanStatus 2 with deviceMac set
                // goes to the MAC comparison.
                if (TextUtils.isEmpty(deviceMac) || scanStatus != 2) {
                    HashMap<String, Object> maps = new HashMap<String, Object>();
                    maps.put("device", device);
                    maps.put("name", name);
                    maps.put("mac", mac);
                    // Keyed by name and MAC, so a device seen again overwrites its own entry
                    // instead of adding a duplicate.
                    mScanDeviceLists.put(name + ":" + mac, maps);
                } else {
                    BleLog.e(TAG, "scanDevice  deviceMac 不为null" + deviceMac + "  " + mac);
                    if (deviceMac.equals(mac)) {
                        BleLog.e(TAG, "scanDevice  找到设备，开始连接" + name + "  " + mac);
                        // Scanning stops before connecting; a non-matching device leaves the scan
                        // running.
                        scanService.stopScan();
                        boolean connectSuccess = bluetoothSDK.connectBT(name, mac);
                        BleLog.e(TAG, "bluetoothSDK  连接 " + connectSuccess);
                        if (!connectSuccess) {
                            // One retry: rebind the SDK service, then try to connect once more.
                            // Only a second failure is reported as a ConnectException.
                            bindS = bluetoothSDK.bindService();
                            if (!bindS) {
                                BleLog.e(TAG, " 米熊体重秤绑定服务失败");
                            }
                            connectSuccess = bluetoothSDK.connectBT(name, mac);
                            if (!connectSuccess) {
                                if (callback != null) {
                                    callback.onConnectFailure(new ConnectException(null, 0));
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    private BTStatusListener onBtStatusListener = new BTStatusListener() {
        @Override
        public void onDisconnected() {
            BleLog.e(TAG, "onDisconnected ");
            // Disconnects through the SDK before reporting, so the SDK link is also released after
            // an unexpected drop.
            closeBluetoothGatt();
            if (callback != null) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }

        @Override
        public void onScanEnd(boolean find) {
            BleLog.e(TAG, "onScanEnd " + find);
        }

        @Override
        public void onScanStart() {
            BleLog.e(TAG, "onScanStart ");
        }

        @Override
        public void onConnecting() {
            BleLog.e(TAG, "onConnecting ");
        }

        @Override
        public void onConnectSuccess(String UID, String uuid) {
            BleLog.e(TAG, "onConnectSuccess " + UID + " " + uuid);
            if (callback != null) {
                // Both steps are reported back to back, because the SDK does its own GATT setup
                // and this class has no separate discovery step.
                callback.onConnectSuccess(null, 2);
                callback.onServicesDiscovered(null, 3);
            }
        }

        @Override
        public void onConnectStart() {
            BleLog.e(TAG, "onConnectStart ");
        }

        @Override
        public void onConnectFailed() {
            BleLog.e(TAG, "onConnectFailed ");
            closeBluetoothGatt();
            if (callback != null) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }

        @Override
        public void onReadWriteStatus(boolean isCanWrite, boolean isCanRead) {
            BleLog.e(TAG, "onReadWriteStatus " + isCanWrite + "　" + isCanRead);
            // The profile is sent only once both directions are usable; BTNotReadyException is
            // caught and logged.
            if (isCanWrite && isCanRead) {
                try {
                    // Sex value 1 selects the male profile; any other value, including 0, selects
                    // the female one.
                    if (personBean.getSex() == 1) {
                        bluetoothSDK.weightVisitorMan(personBean.getHeight(), personBean.getAge());
                    } else {
                        bluetoothSDK.weightVisitorWoman(personBean.getHeight(), personBean.getAge());
                    }
                } catch (BTNotReadyException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Allows one profile send per locked weighing. onNotificationWeight clears it on the first
     * locked reading, and onNotificationBodyInfo sets it again.
     */
    private boolean firstData = true;
    private IDataListener dataListener = new IDataListener() {
        @Override
        public void onReadHardwareID(String hardwareId) {
            BleLog.e(TAG, "onReadHardwareID " + hardwareId);
        }

        @Override
        public void onScaleUser(int user) {
            BleLog.e(TAG, "onScaleUser " + user);
        }

        @Override
        public void onResetHardwareId(int result) {
            BleLog.e(TAG, "onResetHardwareId " + result);
        }

        @Override
        public void onSetHardwareId(int result) {
            BleLog.e(TAG, "onSetHardwareId " + result);
        }

        @Override
        public void onReadHardwareSoftVar(int version) {
            BleLog.e(TAG, "onReadHardwareSoftVar ");
        }

        @Override
        public void onNotificationBodyInfo(BodyInfo bodyInfo) {
            // Final result with operationType "2", sent after the scale has computed body
            // composition from the profile.
            BleLog.e(TAG, "onNotificationBodyInfo " + bodyInfo.toString());
            JSONObject jsonResult = new JSONObject();
            try {
                jsonResult.put("deviceType", 7);
                jsonResult.put("operationType", "2");
                jsonResult.put("bodyFat", 1);
                jsonResult.put("weight", bodyInfo.weight);
                jsonResult.put("bone", bodyInfo.bone);
                jsonResult.put("inFat", bodyInfo.inFat);
                jsonResult.put("water", bodyInfo.water);
                // The SDK gives muscle as a percentage, so it is converted to mass. Example: 40
                // and 70 kg give 0.4 × 70 = 28.
                jsonResult.put("muscle", bodyInfo.muscle / 100f * bodyInfo.weight);
                jsonResult.put("bmr", bodyInfo.bmr);
                // BMI is weight over height in metres squared. Example: 70 kg at 175 cm gives 70 /
                // 3.0625 ≈ 22.857, stored as a string. The divisor is a double, so a height of 0
                // yields Infinity or NaN rather than an exception.
                jsonResult.put("bmi", "" + (float) (bodyInfo.weight / ((float) personBean.getHeight() / 100.0 * ((float) personBean.getHeight() / 100.0))));
                jsonResult.put("unit", "kg");
                BleLog.e(TAG, "parseResult " + jsonResult.toString());
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jsonResult.toString(), true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            firstData = true;
        }

        /**
         * 第三方体重秤返回体重秤的目前体重,以及是否锁定体重
         * @param lock 未锁定为0
         * @param data 当前体重
         */
        @Override
        public void onNotificationWeight(int lock, float data) {
            BleLog.e(TAG, "onNotificationWeight " + lock + " " + data);
            JSONObject jsonResult = new JSONObject();
            try {
                jsonResult.put("deviceType", 7);
                jsonResult.put("bodyFat", 1);
                // operationType "1" marks a live, unstable weight; "0" marks a locked one.
                if (lock == 0) {
                    //未锁定
                    jsonResult.put("operationType", "1");
                } else {
                    // The first locked reading also resends the profile so the scale can go on to
                    // body composition.
                    if (firstData) {
                        try {
                            if (personBean.getSex() == 1) {
                                bluetoothSDK.weightVisitorMan(personBean.getHeight(), personBean.getAge());
                            } else {
                                bluetoothSDK.weightVisitorWoman(personBean.getHeight(), personBean.getAge());
                            }
                        } catch (BTNotReadyException e) {
                            e.printStackTrace();
                        }
                        firstData = false;
                    }
                    jsonResult.put("operationType", "0");
                }

                jsonResult.put("weight", "" + data);
                jsonResult.put("unit", "kg");
                BleLog.e(TAG, "parseResult " + jsonResult.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent after the try block, so a JSONException still forwards whatever fields were
            // added before it.
            if (mIDeviceCallback != null) {
                mIDeviceCallback.onParseCallback(0, jsonResult.toString(), true);
            }
        }
    };

    /**
     * Creates the device without an MMBluetooth manager.
     */
    public UbuntaSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Order matters: the SDK is created with both listeners and bound first, then the scan service
     * is initialised with innerScanListener, so scan callbacks can reach the SDK.
     */
    public UbuntaSdkInfo(Context context, MMBluetooth manager) {
        super(context, manager);
        this.context = context;
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        scanService = BluetoothScanService.getInstance();
        bluetoothSDK = new BluetoothSDKBase(this.context, onBtStatusListener, dataListener);
        BleLog.e(TAG, "connectDevice bindService ");
        bindS = bluetoothSDK.bindService();
        if (!bindS) {
            BleLog.e(TAG, " 米熊体重秤绑定服务失败");
        }
        scanService.init(this.context, -1, null, innerScanListener);
    }

    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long scanPeriod) {
        this.mIScanCallback = mIScanCallback;
        scanStatus = 1;
        BleLog.e(TAG, "scanBluetooth 1 ");
        if (isConnected()) {
            return;
        }
        if (scanService != null) {
            // Clears earlier results so scanFinished reports only this scan.
            mScanDeviceLists.clear();
            scanService.startScan();
            BleLog.e(TAG, "startScan 1 ");
        } else {
            BleLog.e("deviceName" + deviceName);
            BleLog.e("deviceMac" + deviceMac);
            if (mIScanCallback == null) {
                return;
            }
            // With no scan service, the current (possibly empty) list is reported at once.
            mIScanCallback.onScanResult(mScanDeviceLists);
        }
    }

    @Override
    public void stopScanBluetooth() {
        // Resetting to 0 keeps a later scanFinished from reporting results.
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        if (scanService != null) {
            scanService.stopScan();
        }
    }

    @Override
    public boolean isConnected() {
        BleLog.e(TAG, "isConnected 0");
        if (!bluetoothSDK.isConnectedBT()) {
            return false;
        }
        BleLog.e(TAG, "isConnected 1");
        return true;
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback scanCallback, Activity activity, View view) {
        // State 2 makes scanDevice connect when it sees deviceMac, so setDevice or setDeviceMac
        // must supply the MAC first.
        scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");
        this.callback = callback;
        this.mIScanCallback = scanCallback;
        if (isConnected()) {
            //已经连接
            BleLog.e(TAG, "connectDevice isConnected ");
            return;
        }
        BleLog.e(TAG, "connectDevice bod 2");
        BleLog.e(TAG, "connectDevice bod 扫描 " + scanService);
        mScanDeviceLists.clear();
        if (scanService != null) {
            scanService.startScan();//开始扫描设备
        }
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback deviceCallback) {
        enableNotificationOfCharacteristic(deviceCallback);
    }

    @Override
    public void closeBluetoothGatt() {
        try {
            if (bluetoothSDK != null) {
                bluetoothSDK.disconnectBT();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] datas) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] datas) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void setDeviceMac(String mac) {
        super.setDeviceMac(mac);
        this.deviceMac = mac;
    }

    @Override
    public void setDeviceName(String name) {
        super.setDeviceName(name);
        this.deviceName = name;
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public String parse(int type, String result) {
        return null;

    }

}
