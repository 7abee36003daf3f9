package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothDevice;

/**
 * Receives each device the scan sees.
 */
public interface DeviceScanInterfacer {
    /**
     * rssi is the received signal strength of this sighting, in dBm.
     */
    void LeScanCallback(BluetoothDevice device, int rssi);
}
