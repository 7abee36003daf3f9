package cn.lorrovel.bluetoothle.scanner;

/**
 * Scan results and the end of a scan period, on the main thread.
 */
public interface ScannerListener {
    void onScan(ScanDeviceWrapper device);

    /**
     * Called at the end of each scan period.
     */
    void onStop();
}
