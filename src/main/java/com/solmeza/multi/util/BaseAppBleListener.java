/*
 * Gives every AppBleListener method declared here an empty body, so a subclass overrides only the
 * connection events it needs and any other event is dropped. The class holds no state, so one
 * instance can be shared.
 */
package com.solmeza.multi.util;

import com.solmeza.multi.ble.AppBleListener;
import android.bluetooth.BluetoothGatt;
import com.solmeza.multi.entity.BleDevice;

/**
 * AppBleListener with empty methods, for listeners that need only some of the events.
 */
public class BaseAppBleListener implements AppBleListener {

    @Override
    public void onBLEConnectTimeOut() {
    }

    @Override
    public void onBLEConnected(BluetoothGatt gatt) {
    }

    @Override
    public void onBLEConnecting(String addr) {
    }

    @Override
    public void onBLEDisConnected(String addr) {
    }

    /**
     * The error code is discarded; a subclass that must react to Bluetooth errors has to override
     * this.
     */
    @Override
    public void onBlueToothError(int errorCode) {
    }

    @Override
    public void onDataSendTimeOut(byte[] data) {
    }

    @Override
    public void onInDfuMode(BleDevice bleDevice) {
    }

    @Override
    public void onServiceDiscover(BluetoothGatt bluetoothGatt, int state) {
    }
}
