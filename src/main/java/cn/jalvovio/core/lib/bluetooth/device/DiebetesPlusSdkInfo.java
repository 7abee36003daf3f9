/*
 * Adapts a blood-glucose meter that is driven through a vendor SDK to the DeviceInfo contract used
 * by the Bluetooth layer. The read, write, notify and service overrides do no Bluetooth I/O; each
 * one only stores the IDeviceCallback it is given. connectDevice runs connectTangPlus on a new
 * thread, which initialises DiebetesPlusService, gets a DiebetesPlus handle from scan(), reports
 * the connection to the MMBleGattCallback, reads the records and passes the first one as JSON to
 * the stored IDeviceCallback. scanBluetooth runs a similar background scan that only reports the
 * MAC it finds. The callback fields, connectState and mDiebetesPlus are shared between caller
 * threads and these worker threads.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.telnovan.diebetes.DiebetesPlus;
import com.telnovan.diebetes.DiebetesPlusData;
import com.telnovan.diebetes.DiebetesPlusException;
import com.telnovan.diebetes.DiebetesPlusService;
import com.telnovan.diebetes.ExampleListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖仪（SDK 方式接入）
 */
public class DiebetesPlusSdkInfo extends DeviceInfo {
    private IScanCallback mIScanCallback;
    private DiebetesPlusService mDiebetesPlusService;
    /**
     * Default name pushed to the base class by the constructor; setDevice and setDeviceName
     * replace it.
     */
    private String deviceName = "TANGPLUS_CODE";
    private String deviceMac = "";
    private int scanStatus = 0;
    /**
     * Set true only after scan() succeeds in connectTangPlus, cleared by close, stop and the SDK
     * exception path; isConnected returns it.
     */
    private boolean connectState;
    /**
     * Handle from the latest scan(); each scan or connect replaces it, and stopScanBluetooth and
     * closeBluetoothGatt close it.
     */
    private DiebetesPlus mDiebetesPlus;
    /**
     * Stored by connectDevice; connectTangPlus calls it without a null check, so it must be
     * non-null when connecting.
     */
    private MMBleGattCallback callback;
    /**
     * Last callback given to any read, write, notify or services override; connectTangPlus
     * delivers the parsed reading to it.
     */
    private IDeviceCallback mIDeviceCallback;

    public DiebetesPlusSdkInfo(Context context) {
        this(context, null);
    }

    /**
     * Goes through the overridden setters so the base class and the local fields start with the
     * same name and MAC; the single service instance is reused by every scan and connect.
     */
    public DiebetesPlusSdkInfo(Context context, MMBluetooth ble) {
        super(context, ble);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        mDiebetesPlusService = new DiebetesPlusService();
    }

    /**
     * Unlike stopScanBluetooth, this also reports a ConnectException to the connection callback
     * after closing the service.
     */
    @Override
    public void closeBluetoothGatt() {
        connectState = false;
        if (mDiebetesPlusService != null) {
            mDiebetesPlusService.close();
            if (callback != null) {
                BleLog.i(TAG, "closeBluetoothGatt  onConnectFailure=======");
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }

        if (mDiebetesPlus != null) {
            mDiebetesPlus.close();
        }
    }

    /**
     * The Activity and pairing view are not used; connection is done entirely by the SDK.
     */
    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View popPairView) {
        scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");

        this.callback = callback;
        this.mIScanCallback = iScanCallback;
        connectTangPlus();
    }

    /**
     * Only records the callback, as the other read, write and notify overrides do, so the last one
     * registered receives the reading.
     */
    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback notifyCallback) {
        this.mIDeviceCallback = notifyCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback descriptorDeviceCallback) {
        this.mIDeviceCallback = descriptorDeviceCallback;
    }

    @Override
    public boolean isConnected() {
        return connectState;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback onServicesDiscoveredCallback) {
        this.mIDeviceCallback = onServicesDiscoveredCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback readCallback) {
        this.mIDeviceCallback = readCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback descriptorDeviceCallback) {
        this.mIDeviceCallback = descriptorDeviceCallback;
    }

    /**
     * The timeout is ignored; the scan ends when the SDK returns a device or throws.
     */
    @Override
    public void scanBluetooth(IScanCallback iScanCallback, long timeoutInMillis) {
        this.mIScanCallback = iScanCallback;
        scanTangPlus();
    }

    @Override
    public void setDevice(String productType, String macAddress) {
        super.setDevice(productType, macAddress);
        BleLog.e(TAG, "deviceName   " + productType);
        BleLog.e(TAG, "deviceMac  " + macAddress);

        // Routed through the overridden setters so the local fields follow the base class.
        setDeviceName(productType);
        setDeviceMac(macAddress);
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

    /**
     * Closes the service and device handle without notifying any callback; connectTangPlus calls
     * it first to drop a handle left by an earlier scan.
     */
    @Override
    public void stopScanBluetooth() {
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        connectState = false;
        if (mDiebetesPlusService != null) {
            mDiebetesPlusService.close();
        }
        if (mDiebetesPlus != null) {
            mDiebetesPlus.close();
        }
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback writeCallback, byte[] data) {
        this.mIDeviceCallback = writeCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback descriptorDeviceCallback, byte[] data) {
        this.mIDeviceCallback = descriptorDeviceCallback;
    }

    /**
     * Returns null; readings are built in connectTangPlus instead of parsed from commands.
     */
    @Override
    public String parse(int code, String cmd) {
        return null;
    }

    public void connectTangPlus() {
        stopScanBluetooth();
        new Thread(new Runnable() {
            @Override
            public void run() {
                BleLog.i(TAG, "connectTangPlus======");
                try {
                    // Initialised on every attempt because stopScanBluetooth has just closed the
                    // service.
                    mDiebetesPlusService.init(mContext);
                    // A DiebetesPlusException from scan() or any later SDK call skips straight to
                    // the catch block.
                    mDiebetesPlus = mDiebetesPlusService.scan();
                    connectState = true;
                    // Both callbacks get a null gatt because the link is owned by the SDK, not by
                    // a BluetoothGatt.
                    callback.onConnectSuccess(null, BluetoothGatt.STATE_CONNECTED);
                    callback.onServicesDiscovered(null, 3);
                    mDiebetesPlus.onProgress(new ExampleListener());
                    mDiebetesPlusService.close();

                    // Only the element at index 0 of the returned list is used.
                    List<DiebetesPlusData> diebetesPlusDataList = mDiebetesPlus.readData();

                    // If the list is null or empty these stay empty, and a JSON object with empty
                    // glucoseValue and time is still sent.
                    String value = "";
                    String timeString = "";
                    if (diebetesPlusDataList != null && diebetesPlusDataList.size() > 0) {
                        DiebetesPlusData diebetesPlusData = diebetesPlusDataList.get(0);
                        BleLog.i(TAG, "bg last value=======" + diebetesPlusData.getValue().intValue() / 100);
                        BleLog.i(TAG, "bg last time=======" + diebetesPlusData.getTime().getTime());
                        // The raw value is divided by 100 in floating-point arithmetic, so the
                        // fraction is kept: a raw 567 gives "5.67".
                        value = diebetesPlusData.getValue().doubleValue() / 100 + "";
                        // The record time is sent as the decimal string of its getTime() value.
                        timeString = diebetesPlusData.getTime().getTime() + "";
                    }
                    // 将最近一条血糖记录回调给上层
                    if (mIDeviceCallback != null) {
                        JSONObject jsonObject = new JSONObject();

                        try {
                            jsonObject.put("deviceType", 4);
                            jsonObject.put("glucoseValue", value);
                            jsonObject.put("time", timeString);
                            jsonObject.put("needTime", true);
                            if (mIDeviceCallback != null) {
                                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                } catch (DiebetesPlusException e) {
                    // Failure is reported with a null exception, unlike closeBluetoothGatt, which
                    // passes a ConnectException.
                    e.printStackTrace();
                    BleLog.i(TAG, "DiebetesPlusException=======" + e);
                    connectState = false;
                    callback.onConnectFailure(null);
                }

            }
        }).start();
    }

    /**
     * On success the found MAC goes to onScanResultId in a map under the key "id"; on an SDK
     * exception the inherited mScanDeviceLists is reported through onScanResult instead.
     */
    public void scanTangPlus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BleLog.i(TAG, "scanBluetooth======");
                try {
                    mDiebetesPlusService.init(mContext);
                    // Kept in mDiebetesPlus so that a later stopScanBluetooth or connectTangPlus
                    // closes it.
                    mDiebetesPlus = mDiebetesPlusService.scan();
                    if (mIScanCallback != null) {
                        HashMap map = new HashMap<>();
                        map.put("id", mDiebetesPlus.getMac());
                        mIScanCallback.onScanResultId(map);
                    }


                } catch (DiebetesPlusException e) {
                    e.printStackTrace();
                    if (mIScanCallback != null) {
                        // This list is inherited and is not filled by this class.
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                }

            }
        }).start();
    }
}
