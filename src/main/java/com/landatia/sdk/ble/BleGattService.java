/*
 * Wraps a platform GATT service and hands out BleGattCharacteristic wrappers for its
 * characteristics.
 */
package com.landatia.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A GATT service of a connected scale, wrapping the platform service.
 */
public class BleGattService {
    private final BluetoothGattService service;

    public BleGattService(BluetoothGattService service) {
        this.service = service;
    }

    public UUID getUuid() {
        return service.getUuid();
    }

    public List<BleGattCharacteristic> getCharacteristics() {
        // A new list with new wrappers on each call, so two calls give different objects sharing
        // the same platform characteristics.
        List<BleGattCharacteristic> list = new ArrayList<>();
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            list.add(new BleGattCharacteristic(c));
        }
        return list;
    }

    public BleGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic c = service.getCharacteristic(uuid);
        // Returns null, rather than a wrapper around null, when the service has no characteristic
        // with that UUID.
        return c == null ? null : new BleGattCharacteristic(c);
    }
}
