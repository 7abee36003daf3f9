/*
 * Runs a Bluetooth LE scan through a single shared scanner object and passes each found device,
 * after an optional filter, to a listener. The constructor builds one callback that suits the
 * running Android version, and both kinds lead to onDeviceFound, which wraps the result in a
 * ScannedDevice. startScan2 stores the filter and listener before making any checks. stopScan3
 * must stop the same callback object that startScan2 registered. Both methods return status codes,
 * where 0 means success.
 */
package app.ble.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;

import app.ble.util.Logger;

import com.android.mltcode.blecorelib.listener.WristScannerListener;
import com.android.mltcode.blecorelib.manager.DeviceManager2;

public class BleScanner {
    private static BleScanner instance;
    // ScanCallback (API 21+) 或 BluetoothAdapter.LeScanCallback
    Object callback;

    //扫描结果监听，扫描结果回调
    WristScannerListener listener;

    /**
     * Set by startScan2; when it is null, every found device goes to the listener.
     */
    private ScanResultFilter filter;

    private final String tag = "BLEScanner";

    private BleScanner() {
        // The API level is checked once here and checked again in startScan2 and stopScan3, so the
        // callback type matches the branch that casts it.
        if (isLollipopOrLater()) {

            callback = new ScanCallback() {

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);

                    Logger.debug(tag, "onScanResult   callbackType=" + callbackType + "  address=" + result.getDevice().getAddress() + "  name=" + result.getDevice().getName());

                    BluetoothDevice device = result.getDevice();
                    int rssi = result.getRssi();

                    Logger.debug(tag, "onScanResult rssi=" + rssi);

                    // The scan record may be absent, so its details are logged only when present.
                    ScanRecord scanRecord = result.getScanRecord();
                    if (scanRecord != null) {
                        Logger.debug(tag, "Record advertise flags: 0x"
                                + Integer.toHexString(scanRecord.getAdvertiseFlags()));
                        Logger.debug(tag, "Record Tx power level: " + scanRecord.getTxPowerLevel());
                        Logger.debug(tag, "Record device name: " + scanRecord.getDeviceName());
                        Logger.debug(tag, "Record service UUIDs: " + scanRecord.getServiceUuids());
                        Logger.debug(tag, "Record service data: " + scanRecord.getServiceData());
                    }

                    // scanRecord may be null here. It is passed on as an Object, so a
                    // ScannedDevice holds a parsed ScanRecord on API 21 and later.
                    onDeviceFound(device, scanRecord, rssi);
                }

            };
        } else {
            callback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

                    Logger.debug(tag, "onLeScan   rssi=" + rssi + "  address=" + device.getAddress() + "  name=" + device.getName());
                    // On this older API the scan record is the raw advertisement byte array.
                    onDeviceFound(device, scanRecord, rssi);
                }

            };
        }


    }

    /**
     * Builds the scanner on the first call and returns that same object on every later call.
     */
    public static BleScanner getInstance() {
        if (instance == null) {
            instance = new BleScanner();
        }
        return instance;
    }

    /**
     * 周围设备扫描回调方法
     */
    private void onDeviceFound(BluetoothDevice device, Object scanRecord, int rssi) {
        if (device == null) {
            return;
        }

        ScannedDevice scannedInfo = new ScannedDevice(
                device, rssi, DeviceManager2.getInstance(), scanRecord, false);


        if (filter != null) {
            if (!filter.accept(scannedInfo)) {
                return;
            }
        }


        if (listener != null) {
            listener.onScanSuccess(scannedInfo);
        }


        Logger.debug("addBondedDevice", "name=" + device.getName() + " address=" + device.getAddress());

    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;//android 21 5.0 Lolli POP棒棒糖
    }


    /**
     * 开始扫描
     */
    public int startScan2(ScanResultFilter filter, WristScannerListener listener) {
        // These are stored before the checks below, so a failed call still replaces the earlier
        // filter and listener.
        this.listener = listener;
        this.filter = filter;

        BluetoothAdapter adapter = getAdapter();

        if (adapter == null) {
            Logger.error(tag, "BluetoothAdapter is null");
            if (listener != null) {
                listener.onScanFailure("BluetoothAdapter is null");
            }
            return 1;
        }

        if (!adapter.isEnabled()) {
            if (listener != null) {
                listener.onScanFailure("BluetoothAdapter unEnabled");
            }
            return 5;
        }

        if (callback == null) {
            Logger.error(tag, "ble callback is null");
            if (listener != null) {
                listener.onScanFailure("ble callback is null");
            }
            return 2;
        }
        // 扫描方式
        if (isLollipopOrLater()) {
            if (!(callback instanceof ScanCallback)) {
                Logger.error(tag, "ble callback is not instanceof ScanCallback");
                if (listener != null) {
                    listener.onScanFailure("ble callback is not instanceof ScanCallback");
                }
                return 3;
            }

            // This code 5 is returned without telling the listener.
            if (adapter.getBluetoothLeScanner() == null) {
                Logger.error(tag, "BluetoothLeScanner is null");
                return 5;
            }

            // Passing no filter list means no hardware filtering, so all filtering happens in
            // onDeviceFound. Low-latency mode scans at the highest duty cycle.
            adapter.getBluetoothLeScanner().startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), (ScanCallback) callback);
        } else {
            if (!(callback instanceof BluetoothAdapter.LeScanCallback)) {
                Logger.error(tag, "ble callback is not instanceof BluetoothAdapter.LeScanCallback");
                if (listener != null) {
                    listener.onScanFailure("ble callback is not instanceof BluetoothAdapter.LeScanCallback");
                }
                return 4;
            }

            adapter.startLeScan((BluetoothAdapter.LeScanCallback) callback);
        }


        if (listener != null) {
            listener.onScannerStatus(WristScannerListener.ScannerStatus.SCANNING);
        }

        return 0;
    }

    /**
     * The listener gets SCANS_COMPLETION before any check, so it hears this even when the method
     * then returns a code from 1 to 2 or 3 to 4. Any exception thrown while stopping is caught,
     * and the method still returns 0.
     */
    public int stopScan3() {
        if (listener != null) {
            listener.onScannerStatus(WristScannerListener.ScannerStatus.SCANS_COMPLETION);
        }

        BluetoothAdapter adapter = getAdapter();

        if (adapter == null) {
            Logger.error(tag, "BluetoothAdapter is null");
            return 1;
        }

        if (callback == null) {
            Logger.error(tag, "ble callback is null");
            return 2;
        }
        try {
            if (isLollipopOrLater()) {
                if (!(callback instanceof ScanCallback)) {
                    Logger.error(tag, "ble callback is not instanceof ScanCallback");
                    return 3;
                }


                // The scan stops only for the callback instance that started it, which is why the
                // scanner keeps one callback for its whole lifetime.
                adapter.getBluetoothLeScanner().stopScan((ScanCallback) callback);
            } else {
                if (!(callback instanceof BluetoothAdapter.LeScanCallback)) {
                    Logger.error(tag, "ble callback is not instanceof BluetoothAdapter.LeScanCallback");
                    return 4;
                }
                adapter.stopLeScan((BluetoothAdapter.LeScanCallback) callback);
            }
        } catch (Exception e) {
        }

        return 0;
    }


    /**
     * Reads the default adapter on each call; it is null on a device without Bluetooth.
     */
    public BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
