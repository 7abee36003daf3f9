/*
 * Holds one scan result: the device, its signal strength, its scan record (raw bytes or a
 * ScanRecord) and a bonded flag. It can start a connection through the IBleDevice given at
 * construction.
 */
package app.ble.scan;

import android.bluetooth.BluetoothDevice;

import com.android.mltcode.blecorelib.manager.IBleDevice;

public class ScannedDevice {
    public int rssi;
    public boolean bonded;
    public BluetoothDevice device;

    public Object scanRecord;

    private IBleDevice bleDevice;

    public ScannedDevice(BluetoothDevice device, int rssi, IBleDevice bleDevice, Object scanRecord, boolean bonded) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.bonded = bonded;
        this.bleDevice = bleDevice;
    }


    /**
     * Returns false and does nothing when no IBleDevice was given; true means only that connect
     * was called.
     */
    public boolean connect() {
        if (bleDevice != null) {
            bleDevice.connect(device);
            return true;
        }

        return false;
    }


    /**
     * Two results are equal when their devices share an address, so two sightings of one device
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ScannedDevice) {
            ScannedDevice that = (ScannedDevice) o;
            return this.device.getAddress().equals(that.device.getAddress());
        }
        // An object of another type falls back to identity comparison.
        return super.equals(o);
    }
}
