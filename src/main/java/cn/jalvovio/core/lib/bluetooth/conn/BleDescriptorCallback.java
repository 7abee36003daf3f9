/*
 * Subclasses implement both methods: onSuccess receives the descriptor operated on, onFailure a
 * BleException describing the failure.
 */
package cn.jalvovio.core.lib.bluetooth.conn;

import android.bluetooth.BluetoothGattDescriptor;

import cn.jalvovio.core.lib.bluetooth.exception.BleException;

/**
 * Result of a descriptor operation of BleConnector.
 */
public abstract class BleDescriptorCallback {

    public abstract void onSuccess(BluetoothGattDescriptor descriptor);

    public abstract void onFailure(BleException exception);
}
