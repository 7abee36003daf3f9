package com.cyrevo.sdk.bt;

import android.bluetooth.BluetoothDevice;

/**
 * Scan events of the scanner chain.
 */
public interface InnerScanListener {
    /** The scan ended; device is the one the filter accepted, or null. */
    void scanFinished(BluetoothDevice device);

    void scanStart();

    /**
     * Reported for every device the scan sees.
     */
    void scanDevice(BluetoothDevice device);
}
