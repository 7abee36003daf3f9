package com.alvalin.blecore.gatt;

import android.bluetooth.BluetoothDevice;

/**
 * Receives each device seen by a scan.
 */
public interface DeviceListener {
    /**
     * A device seen several times is reported each time.
     */
    void onDeviceFound(BluetoothDevice device);
}
