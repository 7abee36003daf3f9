/*
 * Declares the Bluetooth LE operations the app uses, each keyed by a device address string:
 * scanning with a timeout and an optional name filter, connecting directly or after a scan, and
 * reading, writing or subscribing to a characteristic named by service and characteristic UUID
 * strings, with outcomes delivered through the given callbacks.
 */
package com.ixlevia.ble.device;

import com.ixlevia.ble.callback.CharacteristicCallback;
import com.ixlevia.ble.callback.ConnectCallback;
import com.ixlevia.ble.callback.NotifyCallback;
import com.ixlevia.ble.callback.ScanCallback2;
import com.ixlevia.ble.callback.WriteCallback;

public interface BleClient {

    void startScan(ScanCallback2 callback, int overtime, String... names);

    void stopScan();

    void disconnect(String address);

    void connect(String address);

    void connectByAddress(String address);

    void readCharacteristic(String address, String serviceUUID, String characterUUID, NotifyCallback callback);

    void disableNotify(String address, String serviceUUID, String characterUUID);

    void enableNotify(String address, String serviceUUID, String characterUUID, CharacteristicCallback callback);

    void writeCharacteristic(String address, String serviceUUID, String characterUUID, byte[] bytes, WriteCallback callback);

    void setConnectCallback(ConnectCallback callback);

    boolean isConnected(String address);
}
