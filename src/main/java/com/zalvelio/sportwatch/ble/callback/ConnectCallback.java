package com.zalvelio.sportwatch.ble.callback;

/**
 * Connection result: state 0 connected, any other value failed or disconnected.
 */
public interface ConnectCallback {
    /**
     * The shown implementation checks deviceInfo and its device for null before use.
     */
    void onConnect(int state, BleDeviceInfo deviceInfo);
}
