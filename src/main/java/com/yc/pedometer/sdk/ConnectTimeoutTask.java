/*
 * Posted 4 s after a connection by onConnectionStateChange. It disconnects the GATT if
 * onServicesDiscovered has not yet set isServicesDiscovered.
 */
package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothGatt;

class ConnectTimeoutTask implements Runnable {

    private final BluetoothGatt gatt;
    final BleGattCallback callback;

    ConnectTimeoutTask(BleGattCallback callback, BluetoothGatt gatt) {
        this.callback = callback;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        if(!callback.service.isServicesDiscovered)
            gatt.disconnect();
    }
}
