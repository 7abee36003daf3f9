package cn.jalvovio.core.lib.bluetooth.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * Result of a characteristic operation of BleConnector (read, write, notification/indication:
 * onSuccess again for every value the device sends).
 */
public abstract class BleCharactCallback {

    /**
     * For a notification or indication this runs once per value the device sends, so it must not
     * treat a call as the last one.
     */
    public abstract void onSuccess(BluetoothGattCharacteristic characteristic);

    public abstract void onFailure(BleException exception);
}
