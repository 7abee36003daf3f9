package com.ixlevia.ble.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A device seen in a scan: the platform device, its signal strength and its advertisement bytes.
 */
public class BleDevice2 {
    private final BluetoothDevice device;
    private final int rssi;
    /**
     * Raw advertisement bytes as the scan callback passed them, kept without copying.
     */
    private final byte[] scanRecord;

    public BleDevice2(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * Signal strength in dBm; values nearer 0 are stronger.
     */
    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
