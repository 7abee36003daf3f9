package com.cyrevo.sdk.bt;

import android.bluetooth.BluetoothDevice;

/**
 * Decides whether a scanned device is the one to use; true stops the scan.
 */
public interface IDeviceFilter {
    /**
     * Called for each scanned device until one of them returns true.
     */
    boolean filter(BluetoothDevice device);
}
