/*
 * Reads a KIDOO thermometer from BLE advertisements instead of opening a GATT connection. With no
 * MAC stored, a scan collects matching devices into mScanDeviceLists and hands them to the
 * IScanCallback when the scan period ends. With a MAC stored, connectDevice starts a ten-minute
 * scan and reports connection and service discovery at once. Each matching 62-byte advertisement
 * then becomes a JSON temperature reading sent to the IDeviceCallback, which the read, write,
 * notification and services methods only store. connectState turns true once the stored device is
 * seen and is cleared by timeout, stopScanBluetooth or closeBluetoothGatt.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class KidooSdkInfo extends DeviceInfo {
    private final String TAG = KidooSdkInfo.class.getSimpleName();
    private String deviceName = "KIDOO";
    private String deviceMac = "";
    /**
     * Set true by the first advertisement from the stored MAC, not by a GATT link. isConnected
     * returns it, so while it is true scanBluetooth and connectDevice return without scanning.
     */
    private boolean connectState;
    /**
     * Discovery and reading scans use separate callbacks, so stopScanBluetooth can end discovery
     * without ending the reading scan.
     */
    private MyPeriodScanCallback scanPeriodScanCallback;
    private MyPeriodScanCallback connPeriodScanCallback;
    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;

    private class MyPeriodScanCallback extends PeriodScanCallback {

        public MyPeriodScanCallback(long timeoutMillis) {
            super(timeoutMillis);
            this.timeoutMillis = timeoutMillis;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // These locals shadow the outer fields, so the stored name and MAC are reached through
            // KidooSdkInfo.this.
            String deviceName = device.getName();
            String deviceMac = device.getAddress();
            if (checkName(deviceName)) {
                // An empty stored MAC means discovery mode, and every device passing checkName is
                // recorded. The key "name:mac" makes a repeated advertisement overwrite its entry
                // rather than add a duplicate.
                if (TextUtils.isEmpty(KidooSdkInfo.this.deviceMac)) {
                    BleLog.d(TAG, "deviceName: " + deviceName + "  mac: " + deviceMac);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("device", device);
                    map.put("name", deviceName);
                    map.put("mac", deviceMac);
                    mScanDeviceLists.put(deviceName + ":" + deviceMac, map);
                } else {
                    if (!KidooSdkInfo.this.deviceMac.equalsIgnoreCase(deviceMac)) {
                        return;
                    }
                    // This is set before the length check, so even a short advertisement from the
                    // right MAC counts as seen.
                    connectState = true;
                    if (scanRecord.length != 62) {
                        return;
                    }

                    if (null != deviceName && deviceName.startsWith(KidooSdkInfo.this.deviceName)) {
                        // Bytes 29 and 30 of the advertisement hold the whole and hundredths part
                        Integer data0 = (int) scanRecord[29];
                        Integer data1 = (int) scanRecord[30];
                        // Java bytes are signed, so byte values above 127 read as negative.
                        // Example: bytes 36 and 50 give 36 + 0.50 = 36.5, times 10 is 365.0. Bytes
                        // 36 and 7 give 360.7, which intValue truncates to 360, so the hundredths
                        // digit is lost.
                        Double humidity = (Double.valueOf(data0 + (data1 * 0.01))) * 10;

                        JSONObject jsonObject = new JSONObject();
                        // Locale.US keeps the decimal separator as "." on any device locale.
                        DecimalFormat df0 = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                        // Values below 32.0 are reported as 32.0
                        int humidityInt = humidity.intValue() >= 320 ? humidity.intValue() : 320;

                        // Example: 365 / 10.0F formats as "36.5", while a reading of 300 was
                        // raised to 320 and formats as "32.0".
                        String generatedText = df0.format(humidityInt / 10.0F);
                        try {
                            jsonObject.put("deviceType", 5);
                            jsonObject.put("temperature", "" + generatedText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        BleLog.e(TAG, "tem=============== " + generatedText);
                        if (mIDeviceCallback != null) {
                            // The reading arrives here with packet id 0 and deviceType 5 in the
                            // JSON; it never passes through parse.
                            mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                        }
                        BleLog.d(TAG, "data.displayTemperature = " + humidity);
                    }
                }
            }
        }

        @Override
        public void onScanTimeout() {
            BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描... " + mIScanCallback);
            // This checks the outer stored MAC. In discovery mode the collected list goes to the
            // scan callback. Otherwise the reading scan ran out, and the connection callback is
            // told it failed.
            if (TextUtils.isEmpty(deviceMac)) {
                connectState = false;
                if (mIScanCallback == null) {
                    return;
                }
                mIScanCallback.onScanResult(mScanDeviceLists);
            } else {
                connectState = false;
                if (callback != null) {
                    callback.onConnectFailure(null);
                }
            }
        }
    }

    public KidooSdkInfo(Context context) {
        this(context, null);
    }

    public KidooSdkInfo(Context context, MMBluetooth mBluetooth) {
        super(context, mBluetooth);
        setDeviceName("KIDOO");
        // Field initializers have already run here, so this passes "" and leaves the instance in
        // discovery mode until setDevice or setDeviceMac supplies a MAC.
        setDeviceMac(deviceMac);
    }

    @Override
    public void closeBluetoothGatt() {
        // Clears the state, stops both scans and reports failure to the stored connection
        // callback, so its owner sees the link as ended.
        connectState = false;
        stopScanBluetooth();
        getBluetooth().stopScan(connPeriodScanCallback);

        if (callback != null) {
            callback.onConnectFailure(null);
        }
    }

    @Override
    public void connectDevice(
            MMBleGattCallback callback, IScanCallback iScanCallback, Activity activity, View view) {
        BleLog.e(TAG, "connectDevice bod ");
        this.callback = callback;
        this.mIScanCallback = iScanCallback;

        MMBluetooth mBluetooth = getBluetooth();

        BleLog.e(TAG, "scanBluetooth");
        // Once the stored device has been seen this returns early: the callbacks are replaced but
        // no new scan starts.
        if (isConnected()) {
            return;
        }
        if (mBluetooth != null) {
            mScanDeviceLists.clear();
            // Created once with a ten-minute timeout and reused by later calls.
            if (connPeriodScanCallback == null) {
                connPeriodScanCallback = new MyPeriodScanCallback(10 * 60 * 1000);
            }
            mBluetooth.startLeScan(connPeriodScanCallback);
            // Success and service discovery (status 3) are reported as soon as the scan starts,
            // before any advertisement arrives. A device that never appears is reported only
            // through onConnectFailure when the ten minutes end.
            callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
            callback.onServicesDiscovered(null, 3);
        } else {
            BleLog.e("deviceName" + deviceNames.toString());
            BleLog.e("deviceMac" + deviceMac);
            // When there is no Bluetooth object, failure is reported only if a scan callback was
            // supplied.
            if (iScanCallback == null) {
                return;
            }
            callback.onConnectFailure(null);
        }
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        // Stores the callback that onLeScan sends readings to; each IDeviceCallback method below
        // does only the same.
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public boolean isConnected() {
        return connectState;
    }

    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public String parse(int packetId, String data) {
        // Readings are built directly from advertisements in onLeScan, so this returns null.
        return null;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void scanBluetooth(IScanCallback iScanCallback, long timeout) {
        this.mIScanCallback = iScanCallback;
        MMBluetooth mBluetooth = getBluetooth();

        BleLog.e(TAG, "scanBluetooth");
        if (isConnected()) {
            return;
        }
        if (mBluetooth != null) {
            mScanDeviceLists.clear();
            // Only the first call's timeout takes effect, because later calls reuse this callback.
            if (scanPeriodScanCallback == null) {
                scanPeriodScanCallback = new MyPeriodScanCallback(timeout);
            }
            mBluetooth.startLeScan(scanPeriodScanCallback);
        } else {
            BleLog.e("deviceName" + deviceNames.toString());
            BleLog.e("deviceMac" + deviceMac);
            if (iScanCallback == null) {
                return;
            }
            // Without Bluetooth, the list is delivered at once. It is not cleared in this branch,
            // so it may still hold results from an earlier scan.
            iScanCallback.onScanResult(mScanDeviceLists);
        }
    }

    @Override
    public void setDevice(String name, String macValue) {
        // Both setters below also forward to the superclass, so each value reaches it twice. The
        // local copies decide the mode used in onLeScan and onScanTimeout.
        super.setDevice(name, macValue);
        BleLog.e(TAG, "deviceName   " + name);
        BleLog.e(TAG, "deviceMac  " + macValue);
        setDeviceName(name);
        setDeviceMac(macValue);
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

    @Override
    public void stopScanBluetooth() {
        BleLog.e(TAG, "stopScanBluetooth 1 ");
        connectState = false;
        // Only the discovery scan stops here. The reading scan started by connectDevice runs until
        // closeBluetoothGatt or its own timeout.
        getBluetooth().stopScan(scanPeriodScanCallback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] sendBytes) {
        mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] sendBytes) {
        mIDeviceCallback = iDeviceCallback;
    }
}
