/*
 * Thin wrapper that forwards each call to the platform characteristic and keeps no state of its
 * own, so two wrappers around the same characteristic see each other's setValue.
 */
package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * A characteristic of a connected scale, wrapping the platform characteristic.
 */
public class BleGattCharacteristic {
    private final BluetoothGattCharacteristic characteristic;

    /**
     * No null check: a null argument makes every later call throw NullPointerException.
     */
    public BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public UUID getUuid() {
        return characteristic.getUuid();
    }

    public int getProperties() {
        return characteristic.getProperties();
    }

    public byte[] getValue() {
        return characteristic.getValue();
    }

    public boolean setValue(byte[] value) {
        return characteristic.setValue(value);
    }

    public BluetoothGattCharacteristic getGattCharacteristic() {
        return characteristic;
    }
}
