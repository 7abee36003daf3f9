/*
 * Base class for BLE device drivers. It holds one device's MAC, a list of name filters and a
 * shared MMBluetooth, scans for and connects that device, and runs GATT reads, writes and
 * notification or indication enables through MMBluetooth connectors. Each GATT result is turned
 * into a spaced hex string and passed through onParseCallback, which calls the subclass's parse
 * and then the IDeviceCallback. Notification and indication enables are deferred: they post a
 * Message to a main-looper handler with a 1 s delay, and the handler reads the UUID strings back
 * from a Bundle. Connecting uses a known BluetoothDevice directly, otherwise scans for the stored
 * MAC and calls itself again once the device is found, otherwise runs a name-filtered scan. The
 * isClose flag, set by delectConnectLinstance and cleared when a connect starts, silences parse
 * results.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.conn.BleCharactCallback;
import cn.jalvovio.core.lib.bluetooth.conn.BleDescriptorCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodMacScanCallback;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;
import cn.jalvovio.core.lib.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract driver for one BLE device. Subclasses supply parse, the UUID-less read, write and
 * notify entry points, and onServicesDiscovered. The type codes 0 to 6 described at
 * onParseCallback tie each GATT result to the operation that produced it.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class DeviceInfo {
    /**
     * Uses the simple name of the runtime subclass, so log lines show the concrete device class
     * rather than DeviceInfo.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Filled lazily by getBluetooth. Most operations refresh it through getBluetooth before use.
     * While it is null, isConnected reports false.
     */
    protected MMBluetooth mBluetooth;
    /**
     * Stored callback, replaced by a no-op in delectConnectLinstance. The public GATT methods take
     * a parameter with the same name that shadows this field, so they report to their argument and
     * not to this field.
     */
    protected IDeviceCallback mIDeviceCallback;
    public Context mContext;
    /**
     * While true, onParseCallback drops every result. delectConnectLinstance sets it;
     * connectDevice and getHeartRate clear it at their start.
     */
    protected boolean isClose = false;
    protected int time;
    protected PersonBean personBean;

    /**
     * When non-null, connecting goes straight to MMBluetooth.connect. When null, the connect
     * methods first scan, by MAC if one is set or by name otherwise.
     */
    protected BluetoothDevice mBluetoothDevice;
    /**
     * Kept in step with mBluetoothDevice by setBluetoothDevice. setDeviceMac closes the GATT when
     * this changes from one non-empty value to a different one.
     */
    public String deviceMac;
    public String separator = "|";
    /**
     * Assigned in the connect callbacks' onServicesDiscovered, even when discovery is reported as
     * failed.
     */
    public BluetoothGatt bluetoothGatt;
    /**
     * Name fragments tested by checkName as substrings of advertised names. setDeviceName rejects
     * duplicates, and nothing in this class removes entries.
     */
    protected ArrayList<String> deviceNames = new ArrayList<>();

    /**
     * Scan results keyed by "name:mac". Each value map holds the entries "device", "name" and
     * "mac". scanBluetooth clears the map at each start, and the same map object is handed to
     * IScanCallback.onScanResult.
     */
    protected final HashMap<String, HashMap<String, Object>> mScanDeviceLists = new HashMap<>();

    public static final byte[] ENABLE_INDICATION_VALUE = {2, 0};

    /**
     * 使能设备支持indicate的特征
     */
    public void enableIndicateOfCharacteristic(IDeviceCallback callback) {

    }

    /**
     * 通过main handler 异步延时回调
     */
    protected final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BleLog.e(TAG, "handleMessage >>>>> " + msg.what);
            // msg.obj is used only when it really is an IDeviceCallback; otherwise null is passed
            // on, and each later use of the callback tests it for null first.
            IDeviceCallback iDeviceCallback = null;
            Object obj = msg.obj;
            if (obj != null && obj instanceof IDeviceCallback) {
                iDeviceCallback = (IDeviceCallback) obj;
            }
            Bundle data = msg.getData();
            if (data == null) return;
            String serviceId, charId, desId;
            // Message codes match the parse type codes: 4 enables characteristic notification, 5
            // enables descriptor notification, 6 enables indication. Any other code is ignored.
            switch (msg.what) {
                case 4:
                    serviceId = data.getString(KEY_SERVICE_ID);
                    charId = data.getString(KEY_CHAR_ID);
                    enableNotificationOfCharacteristicFormHandler(iDeviceCallback, serviceId, charId);
                    break;
                case 5:
                    serviceId = data.getString(KEY_SERVICE_ID);
                    charId = data.getString(KEY_CHAR_ID);
                    desId = data.getString(KEY_DES_ID);
                    enableNotificationOfDescriptorFormHandler(iDeviceCallback, serviceId, charId, desId);
                    break;
                case 6:
                    serviceId = data.getString(KEY_SERVICE_ID);
                    charId = data.getString(KEY_CHAR_ID);
                    enableIndicateOfCharacteristicFormHandler(iDeviceCallback, serviceId, charId);
                    break;
            }
        }
    };

    /**
     * Leaves mBluetooth null; getBluetooth fetches MMBluetooth.getInstance(mContext) on first use.
     */
    public DeviceInfo(Context context) {
        this(context, null);
    }

    public DeviceInfo(Context context, MMBluetooth bluetooth) {
        mContext = context;
        mBluetooth = bluetooth;
    }


    /**
     * Bundle keys under which the enable methods store UUID strings for mUIHandler. KEY_DES_ID is
     * written only for message code 5.
     */
    public static final String KEY_SERVICE_ID = "key_service_id";
    public static final String KEY_CHAR_ID = "key_char_id";
    public static final String KEY_DES_ID = "key_des_id";

    /**
     * These abstract variants take no UUIDs, so each concrete device picks its own service and
     * characteristic.
     */
    public abstract void writeDataToCharacteristic(IDeviceCallback callback, byte[] bytes);

    public abstract void readDataFromCharacteristic(IDeviceCallback callback);

    public abstract void enableNotificationOfCharacteristic(IDeviceCallback callback);

    /**
     * Default is a no-op; subclasses override it when their device needs an explicit start or stop
     * command.
     */
    public void startMeasure() {

    }

    public void stopMeasure() {

    }

    /**
     * Empty default; subclasses may override it.
     */
    public void initRuikangDevice(Activity activity, View parentView) {


    }

    /**
     * Marks the instance closed so onParseCallback discards all later results. It also swaps the
     * stored callback for a do-nothing one, so code that reads getDeviceCallback no longer reaches
     * the old listener. The GATT connection itself is not closed here.
     */
    public void delectConnectLinstance() {
        isClose = true;
        mIDeviceCallback = new IDeviceCallback() {
            @Override
            public void deviceMsgCallBack(int types, Object msglist) {

            }

            @Override
            public void bluetoothStateCallback(boolean isOpen) {

            }

            @Override
            public void connectStateCallback(boolean connectState) {

            }

            @Override
            public void onParseCallback(int type, String json, boolean success) {

            }
        };
    }

    public abstract void writeDataToDescriptor(IDeviceCallback callback, byte[] bytes);

    public abstract void readDataFromDescriptor(IDeviceCallback callback);

    public abstract void enableNotificationOfDescriptor(IDeviceCallback callback);

    public abstract void onServicesDiscovered(IDeviceCallback callback);

    /**
     * Reports a failed operation: parse is skipped and the callback gets a null json with success
     * false.
     */
    public void onParseCallback(IDeviceCallback callback, int type) {
        onParseCallback(callback, type, null, false);
    }

    /**
     * Type codes used by this class: 0 write characteristic, 1 read characteristic, 2 write
     * descriptor, 3 read descriptor, 4 enable characteristic notification, 5 enable descriptor
     * notification, 6 enable indication. A failure always reaches the callback; a success fires it
     * only if parse returns a non-empty string, so a subclass can suppress a result by returning
     * null or "".
     */
    public void onParseCallback(IDeviceCallback callback, int type, String data, boolean results) {
        // Checked before anything else, so after delectConnectLinstance neither successes nor
        // failures reach the callback, and parse does not run.
        if (isClose) {
            return;
        }
        String json = null;
        if (results) {
            BleLog.d(TAG, "解析前的数据: " + data + " " + results);
            // data is a spaced hex string such as "0A 1F " with a trailing space, or null when the
            // GATT value was missing or empty.
            json = parse(type, data);
            BleLog.d(TAG, "解析后的数据: " + json);
        }
        // Example: with results true and parse returning "", no callback is made. With results
        // false, the callback gets (type, null, false).
        if (callback != null && (!results || !TextUtils.isEmpty(json))) {
            callback.onParseCallback(type, json, results);
        }
    }

    /**
     * Converts the hex string of the given type code into the string delivered as json. Returning
     * null or "" suppresses a successful result.
     */
    public abstract String parse(int type, String data);

    /**
     * Renders each byte as two uppercase hex digits followed by a space. For example {0x0A, (byte)
     * 0xFF} gives "0A FF ", because %X prints a negative byte as its unsigned value. A null or
     * empty array yields null.
     */
    protected String resolveData(byte[] data) {

        if (data != null && data.length > 0) {
            final StringBuilder hex = new StringBuilder(data.length);
            for (byte b : data) {
                hex.append(String.format("%02X ", b));
            }
            return hex.toString();
        }
        return null;
    }

    /**
     * Refreshes mBluetooth, checks the link, then builds a fresh connector bound to the service
     * and characteristic UUID strings with no descriptor. Success delivers the characteristic's
     * value as hex under type 0; failure delivers type 0 with success false.
     */
    public void writeDataToCharacteristic(final IDeviceCallback mIDeviceCallback, String serviceId, String charId, byte[] datas) {
        BleLog.d(TAG, "writeDataToCharacteristic  start");
        // Must come before isConnected, so that a not-yet-fetched MMBluetooth is obtained rather
        // than counted as disconnected.
        mBluetooth = getBluetooth();
        // When not connected, only connectStateCallback(false) is sent. onParseCallback is not
        // called, so no type-coded failure reaches the caller.
        if (!isConnected()) {
            if (mIDeviceCallback != null) {
                mIDeviceCallback.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, charId, null)
                .writeCharacteristic(datas, new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        // Reports the value the characteristic holds after the write. It is null
                        // when the characteristic or its value is missing, or when the value is
                        // empty.
                        String data = characteristic != null && characteristic.getValue() != null
                                ? resolveData(characteristic.getValue()) : null;
                        BleLog.d(TAG, "writeDataToCharacteristic Success, DATA: " + data);
                        onParseCallback(mIDeviceCallback, 0, data, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "writeDataToCharacteristic failure:" + exception.getDescription());
                        onParseCallback(mIDeviceCallback, 0);
                    }
                });
    }

    /**
     * Same flow as the characteristic write, but it reads and reports under type 1.
     */
    public void readDataFromCharacteristic(final IDeviceCallback mIDeviceCallback, String serviceId, String charId) {
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (mIDeviceCallback != null) {
                mIDeviceCallback.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector().
                withUUIDString(serviceId, charId, null).
                readCharacteristic(new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        String data = characteristic != null && characteristic.getValue() != null ?
                                resolveData(characteristic.getValue()) : null;
                        BleLog.d(TAG, "readDataFromCharacteristic Success, DATA: " + data);
                        onParseCallback(mIDeviceCallback, 1, data, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "readDataFromCharacteristic failure");
                        onParseCallback(mIDeviceCallback, 1);
                    }
                });
    }

    /**
     * Does not touch Bluetooth now. It packs the callback and UUIDs into a message with code 4,
     * and after 1000 ms the main thread runs enableNotificationOfCharacteristicFormHandler. The
     * connection check therefore happens only when the message is handled. Each call posts its own
     * message, and none cancels earlier ones.
     */
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback, String serviceId, String charId) {
        Message msg = new Message();
        msg.what = 4;
        msg.obj = mIDeviceCallback;
        Bundle data = new Bundle();
        data.putString(KEY_SERVICE_ID, serviceId);
        data.putString(KEY_CHAR_ID, charId);
        msg.setData(data);
        mUIHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Posts code 6 with a 1000 ms delay; mUIHandler then calls
     * enableIndicateOfCharacteristicFormHandler on the main thread.
     */
    public void enableIndicateOfCharacteristic(IDeviceCallback mIDeviceCallback, String serviceId, String charId) {
        Message msg = new Message();
        msg.what = 6;
        msg.obj = mIDeviceCallback;
        Bundle data = new Bundle();
        data.putString(KEY_SERVICE_ID, serviceId);
        data.putString(KEY_CHAR_ID, charId);
        msg.setData(data);
        mUIHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Descriptor counterpart of the characteristic write: the connector is bound to service,
     * characteristic and descriptor UUIDs, and results use type 2.
     */
    public void writeDataToDescriptor(final IDeviceCallback mIDeviceCallback, String serviceId, String charId, String desId, byte[] datas) {
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (mIDeviceCallback != null) {
                mIDeviceCallback.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, charId, desId)
                .writeDescriptor(datas, new BleDescriptorCallback() {
                    @Override
                    public void onSuccess(BluetoothGattDescriptor descriptor) {
                        String data = descriptor != null && descriptor.getValue() != null ?
                                resolveData(descriptor.getValue()) : null;
                        BleLog.d(TAG, "writeDataToDescriptor Success, DATA: " + data);
                        onParseCallback(mIDeviceCallback, 2, data, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "writeDataToDescriptor failure");
                        onParseCallback(mIDeviceCallback, 2);
                    }
                });
    }

    /**
     * Reads the descriptor bound by all three UUIDs and reports under type 3, with the same
     * connection guard as the other direct operations.
     */
    public void readDataFromDescriptor(final IDeviceCallback mIDeviceCallback, String serviceId, String charId, String desId) {
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (mIDeviceCallback != null) {
                mIDeviceCallback.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, charId, desId)
                .readDescriptor(new BleDescriptorCallback() {
                    @Override
                    public void onSuccess(BluetoothGattDescriptor descriptor) {
                        String data = descriptor != null && descriptor.getValue() != null ? resolveData(descriptor.getValue()) : null;
                        BleLog.d(TAG, "readDataFromDescriptor Success, DATA: " + data);
                        onParseCallback(mIDeviceCallback, 3, data, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "readDataFromDescriptor failure : " + exception);
                        onParseCallback(mIDeviceCallback, 3);
                    }
                });
    }

    /**
     * Posts code 5 carrying all three UUIDs. mUIHandler runs
     * enableNotificationOfDescriptorFormHandler after 1000 ms.
     */
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback, String serviceId, String charId, String desId) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = mIDeviceCallback;
        Bundle data = new Bundle();
        data.putString(KEY_SERVICE_ID, serviceId);
        data.putString(KEY_CHAR_ID, charId);
        data.putString(KEY_DES_ID, desId);
        msg.setData(data);
        mUIHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Runs on the main thread from mUIHandler, with the same connection guard as the direct
     * operations. Results are reported under type 4.
     */
    private void enableNotificationOfCharacteristicFormHandler(final IDeviceCallback mIDeviceCallback, String serviceId, String charId) {
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (mIDeviceCallback != null) {
                mIDeviceCallback.connectStateCallback(false);
            }
            return;
        }

        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, charId, null)
                .enableCharacteristicNotification(new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        // Builds the same spaced uppercase hex as resolveData, and stays null when
                        // the value is absent or empty.
                        String data = null;
                        if (characteristic != null && characteristic.getValue() != null) {
                            byte[] value = characteristic.getValue();
                            if (value != null && value.length > 0) {
                                final StringBuilder data1 = new StringBuilder(value.length);
                                for (byte b : value) {
                                    data1.append(String.format("%02X ", b));
                                }
                                data = data1.toString();
                            }
                        }
                        BleLog.d(TAG, "enableNotificationOfCharacteristic Success, DATA: " + data);
                        onParseCallback(mIDeviceCallback, 4, data, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "enableNotificationOfCharacteristic failure");
                        onParseCallback(mIDeviceCallback, 4);
                    }
                });
    }

    /**
     * Passes charId to enableCharacteristicIndicate in addition to the connector's UUID binding.
     * mUIHandler ignores the returned boolean. Results are reported under type 6.
     */
    private boolean enableIndicateOfCharacteristicFormHandler(final IDeviceCallback mIDeviceCallback, String serviceId, String charId) {
        return mBluetooth.newBleConnector()
                .withUUIDString(serviceId, charId, null)
                .enableCharacteristicIndicate(new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic characteristic) {
                        String data = null;
                        if (characteristic != null && characteristic.getValue() != null) {
                            byte[] value = characteristic.getValue();
                            if (value != null && value.length > 0) {
                                final StringBuilder data1 = new StringBuilder(value.length);
                                for (byte b : value) {
                                    data1.append(String.format("%02X ", b));
                                }
                                data = data1.toString();
                            }
                        }
                        BleLog.i(TAG, "enableIndicateOfCharacteristic Success, DATA: " + data);
                        onParseCallback(mIDeviceCallback, 6, data, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.i(TAG, "enableNotificationOfCharacteristic failure");
                        onParseCallback(mIDeviceCallback, 6);
                    }
                }, charId);
    }

    /**
     * Enables notification on the descriptor bound by all three UUIDs, and reports under type 5
     * with the standard connection guard.
     */
    private void enableNotificationOfDescriptorFormHandler(final IDeviceCallback mIDeviceCallback, String serviceId, String charId, String desId) {
        mBluetooth = getBluetooth();
        if (!isConnected()) {
            if (mIDeviceCallback != null) {
                mIDeviceCallback.connectStateCallback(false);
            }
            return;
        }
        mBluetooth.newBleConnector()
                .withUUIDString(serviceId, charId, desId)
                .enableDescriptorNotification(new BleDescriptorCallback() {
                    @Override
                    public void onSuccess(BluetoothGattDescriptor descriptor) {
                        String data = descriptor != null && descriptor.getValue() != null ? resolveData(descriptor.getValue()) : null;
                        BleLog.d(TAG, "enableNotificationOfDescriptor Success, DATA: " + data);
                        onParseCallback(mIDeviceCallback, 5, data, true);
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        BleLog.d(TAG, "enableNotificationOfDescriptor failure : " + exception);
                        onParseCallback(mIDeviceCallback, 5);
                    }
                });
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUserData(PersonBean personBean) {
        this.personBean = personBean;
    }

    /**
     * Adds a name filter unless it is already present. Each entry makes checkName accept any
     * advertised name that contains it.
     */
    public void setDeviceName(String deviceName) {
        BleLog.e(TAG, "setDeviceName " + deviceName);
        if (!deviceNames.contains(deviceName)) {
            deviceNames.add(deviceName);
        }
    }

    /**
     * Keeps deviceMac consistent with the device. Passing null clears both, so the next connect
     * has no device and no MAC and falls back to a name scan.
     */
    public void setBluetoothDevice(BluetoothDevice device) {
        mBluetoothDevice = device;

        if (mBluetoothDevice != null) {
            deviceMac = mBluetoothDevice.getAddress();
        } else {
            deviceMac = null;
        }

    }

    /**
     * Prefers the live device's address and falls back to the stored MAC when only setDeviceMac
     * was used.
     */
    public String getDeviceMac() {
        return mBluetoothDevice == null ? deviceMac : mBluetoothDevice.getAddress();
    }

    /**
     * Returns the field itself, so changes made by the caller affect checkName.
     */
    public ArrayList<String> getDeviceName() {
        return deviceNames;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setDeviceMac(String deviceMac) {

        // Changing from a non-empty MAC to a different one, null or empty included, closes the
        // GATT and forgets the device, so the next connect scans for the new MAC. Examples: "AA"
        // to "BB" closes; "" to "BB" or "AA" to "AA" keeps the current state.
        if (!TextUtils.isEmpty(this.deviceMac) && !TextUtils.equals(deviceMac, this.deviceMac)) {
            closeBluetoothGatt();
            mBluetoothDevice = null;
        }
        this.deviceMac = deviceMac;
    }


    public void setDeviceCallback(IDeviceCallback callback) {
        mIDeviceCallback = callback;
    }

    public IDeviceCallback getDeviceCallback() {
        return mIDeviceCallback;
    }

    /**
     * Registers the name filter first, then applies the MAC with setDeviceMac's close-on-change
     * rule.
     */
    public void setDevice(String deviceName, String deviceMac) {
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    /**
     * Reports false when there is no MMBluetooth or no device; otherwise asks MMBluetooth about
     * this device. It does not call getBluetooth itself, so callers refresh mBluetooth first.
     */
    public boolean isConnected() {
        if (mBluetooth == null) {
            return false;
        }
        if (mBluetoothDevice == null) {
            return false;
        }
        BleLog.e(TAG, "mBluetooth  " + mBluetooth + " mBluetoothDevice " + mBluetoothDevice + "  mBluetooth.isConnected(mBluetoothDevice) " + mBluetooth.isConnected(mBluetoothDevice));
        return mBluetooth.isConnected(mBluetoothDevice);
    }

    /**
     * Stops any running scan through MMBluetooth, passing null as the scan callback.
     */
    public void stopScanBluetooth() {
        mBluetooth = getBluetooth();
        BleLog.e(TAG, "stopScanBluetooth ");
        if (mBluetooth != null) {
            mBluetooth.stopScan(null);
        }
    }

    /**
     * Returns without calling mIScanCallback when already connected. Otherwise it clears the
     * result map and scans for time ms; on timeout the whole map is handed over. When no
     * MMBluetooth is available, it reports the current map at once without clearing it.
     */
    public void scanBluetooth(final IScanCallback mIScanCallback, long time) {
        mBluetooth = getBluetooth();
        BleLog.e(TAG, "scanBluetooth");

        if (isConnected()) {
            return;
        }

        if (mBluetooth != null) {
            mScanDeviceLists.clear();
            mBluetooth.startLeScan(new PeriodScanCallback(time) {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

                    String name = bluetoothDevice.getName();
                    String mac = bluetoothDevice.getAddress();
                    BleLog.d(TAG, "device: " + name + "  mac: " + mac);

                    // Only devices whose name contains a registered filter are kept; a null or
                    // empty name never matches.
                    if (checkName(name)) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("device", bluetoothDevice);
                        map.put("name", name);
                        map.put("mac", mac);
                        // Example key: name "Band-01" and mac "AA:BB:CC:DD:EE:FF" give
                        // "Band-01:AA:BB:CC:DD:EE:FF". Repeated advertisements from the same
                        // device replace its entry.
                        mScanDeviceLists.put(name + ":" + mac, map);
                    }
                }

                @Override
                public void onScanTimeout() {
                    BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描... " + String.valueOf(mIScanCallback));
                    if (null == mIScanCallback) {
                        return;
                    }
                    mIScanCallback.onScanResult(mScanDeviceLists);
                }
            });
        } else {
            BleLog.e("deviceName" + deviceNames.toString());
            BleLog.e("deviceMac" + deviceMac);
            if (null == mIScanCallback) {
                return;
            }
            mIScanCallback.onScanResult(mScanDeviceLists);
        }
    }

    /**
     * Has three paths. If already connected, it reports success at once. If a device is known, it
     * connects through MMBluetooth. Otherwise it scans 10 s for deviceMac and calls itself again
     * once the device is found. activity and parentView are only forwarded into that recursive
     * call.
     */
    public void connectDevice(final MMBleGattCallback callback, final IScanCallback mIScanCallback, final Activity activity, final View parentView) {
        // Cleared so parse results flow again after an earlier delectConnectLinstance.
        isClose = false;
        mBluetooth = getBluetooth();
        BleLog.e(TAG, "connectDevice 1 ");
        if (isConnected()) {
            // Synthetic result with a null gatt and fixed statuses 2 and 3, so callback must
            // accept a null gatt. It must also be non-null here, since this path does not test it.
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
            BleLog.e(TAG, "蓝牙已连接 ，回调发现服务");
            return;
        }
        BleLog.e(TAG, "蓝牙未连接 ");
        if (mBluetoothDevice != null) {
            BleLog.e(TAG, "蓝牙未连接 mBluetoothDevice 不为空");
            mBluetooth.connect(mBluetoothDevice, false, new MMBleGattCallback() {
                @Override
                public void onConnectFailure(BleException exception) {
                    BleLog.d(TAG, " ：设备连接失败...");
                    // Releases the GATT before reporting. A null exception is replaced by
                    // ConnectException(null, 0), so this path never hands null to the caller.
                    closeBluetoothGatt();
                    if (null == exception) {
                        exception = new ConnectException(null, 0);
                    }
                    if (callback != null)
                        callback.onConnectFailure(exception);
                }

                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int status) {
                    // Starts service discovery unless MMBluetooth already reports it done. The
                    // result arrives in onServicesDiscovered below.
                    if (!mBluetooth.isServiceDiscoered()) {
                        gatt.discoverServices();
                    }
                    // Success is forwarded only if MMBluetooth itself reports connected. Otherwise
                    // the GATT is closed and the failure goes through onConnectFailure, which
                    // supplies a ConnectException.
                    if (mBluetooth.isConnected()) {
                        if (mBluetoothDevice != null)
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：连接成功...");
                        if (callback != null)
                            callback.onConnectSuccess(gatt, status);
                    } else {
                        if (mBluetoothDevice != null)
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：连接失败...");
                        closeBluetoothGatt();
                        onConnectFailure(null);
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    // Stored before the check, so bluetoothGatt is set even when services are
                    // missing. In that case the caller receives a null gatt instead.
                    bluetoothGatt = gatt;
                    BluetoothUtil.printServices(gatt);
                    if (mBluetooth.isServiceDiscoered()) {
                        if (mBluetoothDevice != null)
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：服务发现...");
                        if (callback != null)
                            callback.onServicesDiscovered(gatt, status);
                    } else {
                        if (mBluetoothDevice != null)
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：服务丢失...");
                        if (callback != null)
                            callback.onServicesDiscovered(null, status);
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(deviceMac)) {
                // Scans for up to 10000 ms for the stored MAC.
                mBluetooth.startLeScan(new PeriodMacScanCallback(deviceMac, 10000) {
                    @Override
                    public void onDeviceFound(BluetoothDevice
                                                      device, int rssi, byte[] scanRecord) {
                        BleLog.d(TAG, "发现设备[" + deviceMac + "]开始连接。。。");
                        // Stops the scan and stores the device before recursing. The second pass
                        // finds mBluetoothDevice set and takes the direct-connect branch.
                        // Exceptions from that pass are swallowed.
                        mBluetooth.stopScan(null);
                        setBluetoothDevice(device);
                        try {
                            connectDevice(callback, mIScanCallback, activity, parentView);
                        } catch (Exception e) {
                            return;
                        }
                    }

                    @Override
                    public void onScanTimeout() {

                        BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描...");
                        if (null == callback)
                            return;
                        // On timeout, success is still reported when a connection was made
                        // meanwhile. Otherwise onConnectFailure gets null here, unlike the
                        // direct-connect path.
                        if (isConnected()) {
                            callback.onConnectSuccess(null, 2);
                        } else {
                            callback.onConnectFailure(null);
                        }

                    }
                });
            } else if (null != deviceNames && deviceNames.size() < 0) {
                BleLog.e("deviceName" + deviceNames.toString());
                BleLog.e("deviceMac" + deviceMac);
                callback.onConnectFailure(null);
            } else {
                // With neither device nor MAC, falls back to a 10 s name-filtered scan. Its
                // results go to mIScanCallback, and callback is not invoked on this path.
                scanBluetooth(mIScanCallback, 10000);
            }
        }
    }

    /**
     * Follows the same three-path connect flow as connectDevice without the activity and view
     * arguments; the MAC-scan branch re-enters getHeartRate.
     */
    public void getHeartRate(final MMBleGattCallback callback, final IScanCallback mIScanCallback) {
        isClose = false;
        mBluetooth = getBluetooth();
        BleLog.e(TAG, "connectDevice 1 ");
        if (isConnected()) {
            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
            BleLog.e(TAG, "蓝牙已连接 ，回调发现服务");
            return;
        }
        BleLog.e(TAG, "蓝牙未连接 ");
        if (mBluetoothDevice != null) {
            BleLog.e(TAG, "蓝牙未连接 mBluetoothDevice 不为空");
            mBluetooth.connect(mBluetoothDevice, false, new MMBleGattCallback() {
                @Override
                public void onConnectFailure(BleException exception) {
                    BleLog.d(TAG, " ：设备连接失败...");
                    closeBluetoothGatt();
                    if (null == exception) {
                        exception = new ConnectException(null, 0);
                    }
                    if (callback != null)
                        callback.onConnectFailure(exception);
                }

                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int status) {
                    if (!mBluetooth.isServiceDiscoered()) {
                        gatt.discoverServices();
                    }
                    if (mBluetooth.isConnected()) {
                        if (mBluetoothDevice != null)
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：连接成功...");
                        if (callback != null)
                            callback.onConnectSuccess(gatt, status);
                    } else {
                        if (mBluetoothDevice != null)
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：连接失败...");
                        closeBluetoothGatt();
                        onConnectFailure(null);
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    bluetoothGatt = gatt;
                    BluetoothUtil.printServices(gatt);
                    if (mBluetooth.isServiceDiscoered()) {
                        if (mBluetoothDevice != null)
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：服务发现...");
                        if (callback != null)
                            callback.onServicesDiscovered(gatt, status);
                    } else {
                        if (mBluetoothDevice != null)
                            BleLog.d(TAG, mBluetoothDevice.getName() + " ：服务丢失...");
                        if (callback != null)
                            callback.onServicesDiscovered(null, status);
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(deviceMac)) {
                mBluetooth.startLeScan(new PeriodMacScanCallback(deviceMac, 10000) {
                    @Override
                    public void onDeviceFound(BluetoothDevice
                                                      device, int rssi, byte[] scanRecord) {
                        BleLog.d(TAG, "发现设备[" + deviceMac + "]开始连接。。。");
                        mBluetooth.stopScan(null);
                        setBluetoothDevice(device);
                        try {
                            // Second pass finds the stored device and connects directly;
                            // exceptions are swallowed.
                            getHeartRate(callback, mIScanCallback);
                        } catch (Exception e) {
                            return;
                        }
                    }

                    @Override
                    public void onScanTimeout() {

                        BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描...");
                        if (null == callback)
                            return;
                        if (isConnected()) {
                            callback.onConnectSuccess(null, 2);
                        } else {
                            callback.onConnectFailure(null);
                        }

                    }
                });
            } else if (null != deviceNames && deviceNames.size() < 0) {
                BleLog.e("deviceName" + deviceNames.toString());
                BleLog.e("deviceMac" + deviceMac);
                callback.onConnectFailure(null);
            } else {
                scanBluetooth(mIScanCallback, 10000);
            }
        }
    }

    /**
     * Delegates to MMBluetooth when one was obtained. It leaves mBluetoothDevice and bluetoothGatt
     * as they are.
     */
    public void closeBluetoothGatt() {
        if (mBluetooth != null) {
            mBluetooth.closeBluetoothGatt();
        }
    }


    /**
     * Substring match against the filters in list order; the first hit wins. Example: filters
     * ["BP"] and name "BP-200" give true. An empty filter list or an empty name gives false.
     */
    public boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        for (int i = 0; i < deviceNames.size(); i++) {
            if (name.contains(deviceNames.get(i))) {
                BleLog.e(TAG, "checkName " + name + " " + deviceNames.get(i));
                return true;
            }
        }

        return false;
    }


    /**
     * Fetches MMBluetooth.getInstance(mContext) only while the field is null, then keeps and
     * reuses that instance.
     */
    protected MMBluetooth getBluetooth() {
        if (mBluetooth == null) {
            mBluetooth = MMBluetooth.getInstance(mContext);
        }
        return mBluetooth;
    }


}
