package cn.jalvovio.core.lib.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

/**
 * Scans until the device with the given MAC address is seen (onDeviceFound, once) or the time
 * is up (onScanTimeout).
 */
public abstract class PeriodMacScanCallback extends PeriodScanCallback {

    private final String mac;
    private boolean found = false;

    public PeriodMacScanCallback(String mac, long timeoutMillis) {
        super(timeoutMillis);
        this.mac = mac;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // found makes onDeviceFound fire at most once, even while the scan keeps reporting the
        // same device.
        if (found || device == null || mac == null) {
            return;
        }
        if (mac.equalsIgnoreCase(device.getAddress())) {
            found = true;
            // This cancels the pending timeout so that onScanTimeout never follows a found device.
            // The scan itself is not stopped here.
            removeHandlerMsg();
            onDeviceFound(device, rssi, scanRecord);
        }
    }

    public abstract void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

    public String getMac() {
        return mac;
    }
}
