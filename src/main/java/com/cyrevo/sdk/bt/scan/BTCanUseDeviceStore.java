package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothDevice;

/**
 * The device the filter accepted in the current scan, kept until the next scan starts.
 */
class BTCanUseDeviceStore {
    /**
     * One store per process, shared by every scan.
     */
    private static final BTCanUseDeviceStore instance = new BTCanUseDeviceStore();
    private BluetoothDevice device;

    static BTCanUseDeviceStore getInstance() {
        return instance;
    }

    /**
     * Synchronized because the scan callback and the caller may run on different threads.
     */
    synchronized BluetoothDevice getDevice() {
        return device;
    }

    synchronized void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
