/*
 * Holds one scanned BluetoothDevice together with the RSSI and the advertisement bytes of that
 * hit.
 */
package cn.lorrovel.bluetoothle.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * One scan hit: the device, its signal strength and the raw advertisement.
 */
public class ScanDeviceWrapper {
    private final BluetoothDevice device;
    private final int rssi;
    /**
     * Stored and returned as the same array, with no copy, so a change made through one reference
     * is seen by every holder.
     */
    private final byte[] scanRecord;

    public ScanDeviceWrapper(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
