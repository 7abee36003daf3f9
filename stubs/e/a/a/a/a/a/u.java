// Stand-in for the Nordic scanner-compat library: u = ScanResult.
package e.a.a.a.a.a;

import android.bluetooth.BluetoothDevice;

public class u {
    private final BluetoothDevice device;
    private final s scanRecord;
    private final int rssi;
    private final long timestampNanos;

    public u(BluetoothDevice device, s scanRecord, int rssi, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }

    /** getDevice */
    public BluetoothDevice a() {
        return device;
    }

    /** getRssi */
    public int b() {
        return rssi;
    }

    /** getScanRecord */
    public s c() {
        return scanRecord;
    }

    /** getTimestampNanos */
    public long d() {
        return timestampNanos;
    }
}
