package cn.jalvovio.core.lib.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * GATT callback of a connection made by MMBluetooth.connect, with the connection steps as
 * methods of their own.
 */
public abstract class MMBleGattCallback extends BluetoothGattCallback {

    /**
     * Called on the main thread when the link is up; services are not discovered yet.
     */
    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    /**
     * Also called when discovery fails, so status must be checked.
     */
    @Override
    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);

    /**
     * Called on every disconnection, even after a successful connect, with a ConnectException
     * carrying gatt and status.
     */
    public abstract void onConnectFailure(BleException exception);
}
