package com.solmeza.multi.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * GATT layout of the watch: one service with a normal channel (commands and replies) and a health
 * channel (health data), each with a write and a notify characteristic.
 */
public class BleGattAttributes {

    public static final UUID SERVICE_UUID = UUID.fromString("00000af0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID_HEALTH = UUID.fromString("00000af1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID_HEALTH = UUID.fromString("00000af2-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID_NORMAL = UUID.fromString("00000af6-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID_NORMAL = UUID.fromString("00000af7-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, UUID uuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(uuid);
    }

    public static BluetoothGattCharacteristic getNormalWriteCharacteristic(BluetoothGatt gatt) {
        return getCharacteristic(gatt, WRITE_UUID_NORMAL);
    }

    public static BluetoothGattCharacteristic getHealthWriteCharacteristic(BluetoothGatt gatt) {
        return getCharacteristic(gatt, WRITE_UUID_HEALTH);
    }

    public static boolean enablePeerDeviceNotifyNormal(BluetoothGatt gatt, boolean enable) {
        return enableNotify(gatt, NOTIFY_UUID_NORMAL, enable);
    }

    public static boolean enablePeerDeviceNotifyHealth(BluetoothGatt gatt, boolean enable) {
        return enableNotify(gatt, NOTIFY_UUID_HEALTH, enable);
    }

    /**
     * Turns notification on locally and writes the client configuration descriptor; the result
     * arrives in onDescriptorWrite.
     */
    private static boolean enableNotify(BluetoothGatt gatt, UUID uuid, boolean enable) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(gatt, uuid);
        if (characteristic == null) {
            return false;
        }
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return gatt.writeDescriptor(descriptor);
    }
}
