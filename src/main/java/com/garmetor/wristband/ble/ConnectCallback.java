/*
 * Receives BleConnector's events; each notification goes to exactly one of onDataReceived and
 * onRawReceived, chosen by the connector's raw mode.
 */
package com.garmetor.wristband.ble;

public abstract class ConnectCallback {
    public abstract void onReady();

    public abstract void onError(int errorCode);

    public abstract void onInfoRead(String info);

    public abstract void onDisconnected(boolean appRequest, boolean bluetoothOn);

    public abstract void onDataReceived(byte[] data);

    public abstract void onRawReceived(byte[] data);
}
