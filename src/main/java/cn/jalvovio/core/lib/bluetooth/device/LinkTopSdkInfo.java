/*
 * Adapts a scan-based thermometer SDK to DeviceInfo without any GATT traffic of its own.
 * connectDevice starts a temperature scan for the stored MAC and at once reports connection and
 * service discovery to the gatt callback. Scan results matching that MAC are clamped, wrapped in
 * JSON and sent to mIDeviceCallback, which this class inherits. Its characteristic and descriptor
 * methods only record that callback. The overridden setters keep local copies of the name and MAC
 * in step with the base class, and connectDevice and the scan callback read those copies.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.zendatro.bleutil.LtThermometerApi;
import com.zendatro.bleutil.intf.OnScanTemperatureCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkTopSdkInfo extends DeviceInfo {

    private boolean connectState;
    private LtThermometerApi thermometerApi;
    private MMBleGattCallback callback;
    private String deviceName = "LinkTC";  //设备名称前缀

    private String deviceMac = "";

    /**
     * Scan phase checked by OnNoTemperature: stopScanBluetooth sets it to 0 and connectDevice sets
     * it to 2.
     */
    private int scanStatus = 0;

    private IScanCallback mIScanCallback;

    public LinkTopSdkInfo(Context context) {
        this(context, null);
    }

    public LinkTopSdkInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        // Obtained after the setters run. closeBluetoothGatt and stopScanBluetooth still check it
        // for null.
        thermometerApi = LtThermometerApi.getInstance(context);
    }

    @Override
    public String parse(int type, String data) {
        // Always returns null, because readings never pass through parse for this device.
        return null;
    }

    @Override
    public boolean isConnected() {
        return connectState;
    }

    @Override
    public void connectDevice(MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View view) {
        // A connection here is a scan. With an empty MAC, or a name without "LinkTC", nothing
        // starts and the callback is never told anything. Otherwise success and service discovery
        // are reported, with a null gatt, as soon as scanTemperature returns and before any
        // reading arrives.
        scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");
        this.callback = callback;
        this.mIScanCallback = iScanCallback;
        if (!TextUtils.isEmpty(deviceMac) && deviceName.contains("LinkTC")) {
            thermometerApi.scanTemperature(deviceMac, scanLeDeviceCallback);


            callback.onConnectSuccess(null, 2);
            callback.onServicesDiscovered(null, 3);
        }
    }

    @Override
    public void stopScanBluetooth() {
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        if (thermometerApi != null) {
            thermometerApi.stopScanLeDevice();
        }
    }

    @Override
    public void closeBluetoothGatt() {
        // Stops both scans and reports a failure to the callback from the last connectDevice. It
        // does not call super.closeBluetoothGatt, and with no thermometerApi nothing is reported.
        if (thermometerApi != null) {
            thermometerApi.stopScanLeDevice();
            thermometerApi.stopScanTemperature();
            if (callback != null) {
                callback.onConnectFailure(new ConnectException(null, 0));
            }
        }
    }

    /**
     * Calls the overridden setters after super.setDevice, so the local fields used by
     * connectDevice match the base class values.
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
        // The local copy is the one compared in connectDevice and onScanTemperatureResult.
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    /**
     * Created as a field initializer, so it exists before the constructor body runs and reads this
     * instance's fields when it is called.
     */
    OnScanTemperatureCallback scanLeDeviceCallback = new OnScanTemperatureCallback() {

        @Override
        public void onScanTemperatureResult(String s, double v, int i) {
            BleLog.e(TAG, "s=============== " + s);
            BleLog.e(TAG, "v=============== " + v);
            BleLog.e(TAG, "i=============== " + i);
            // An exact, case-sensitive match against the stored MAC; results for other addresses
            // are only logged.
            if (deviceMac.equals(s)) {
                JSONObject jsonObject = new JSONObject();
                // Values below 32 are raised to 32. For example, v = 30.5 sends "32.0" and v =
                // 36.7 sends "36.7".
                double tem = 32;
                if (v >= 32) {
                    tem = v;
                }

                try {
                    jsonObject.put("deviceType", 5);
                    jsonObject.put("temperature", tem + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BleLog.e(TAG, "tem=============== " + tem);
                if (mIDeviceCallback != null) {
                    mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                }
            }


        }

        @Override
        public void OnNoTemperature() {
            BleLog.e(TAG, "onScanEnd " + mIScanCallback);
            if (mIScanCallback == null) {
                return;
            }

            BleLog.e(TAG, "onScanEnd  1");
            BleLog.e(TAG, "onScanEnd  2");

            // Trace for a MAC set by connectDevice: scanStatus is 2, so it fails the next check
            // and nothing is sent. The list goes out only when scanStatus is non-zero and either
            // the MAC is empty or scanStatus is 1.
            if (scanStatus == 0) {
                BleLog.e(TAG, "onScanEnd  3");
                return;
            }

            if (!TextUtils.isEmpty(deviceMac) && scanStatus != 1) {
                BleLog.e(TAG, "onScanEnd  5");
                return;
            }
            BleLog.e(TAG, "onScanEnd  4");

            // Sends the inherited mScanDeviceLists as it stands.
            mIScanCallback.onScanResult(mScanDeviceLists);
        }
    };

    @Override
    public void readDataFromCharacteristic(IDeviceCallback deviceCallback) {
        // Only records the callback. Nothing is read, so readings arrive through
        // scanLeDeviceCallback alone.
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback deviceCallback, byte[] bytes) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback deviceCallback) {
        mIDeviceCallback = deviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback deviceCallback, byte[] bytes) {
        mIDeviceCallback = deviceCallback;
    }
}
