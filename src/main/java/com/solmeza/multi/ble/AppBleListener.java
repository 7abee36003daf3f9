package com.solmeza.multi.ble;

import android.bluetooth.BluetoothGatt;
import com.solmeza.multi.entity.BleDevice;

/**
 * Connection events of the watch, reported by BleManager on the main thread.
 */
public interface AppBleListener {
    void onBLEConnectTimeOut();

    void onBLEConnected(BluetoothGatt gatt);

    void onBLEConnecting(String addr);

    void onBLEDisConnected(String addr);

    void onBlueToothError(int errorCode);

    void onDataSendTimeOut(byte[] data);

    void onInDfuMode(BleDevice bleDevice);

    void onServiceDiscover(BluetoothGatt bluetoothGatt, int state);

}
