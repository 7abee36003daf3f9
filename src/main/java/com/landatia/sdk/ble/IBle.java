/*
 * Scanning and the adapter check are global, while connect, disconnect, service lookup and
 * characteristic requests each name their device by its address string.
 */
package com.landatia.sdk.ble;

import java.util.List;

/**
 * BLE operations offered by BleService. Results come back as BleService broadcasts.
 */
public interface IBle {

    // 蓝牙适配器可用(未开启时请求开启)
    boolean adapterEnabled();

    void startScan();

    void stopScan();

    boolean requestConnect(String address);

    void disconnect(String address);

    List<BleGattService> getServices(String address);

    boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic);

    boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);
}
