package com.zalvelio.sportwatch.ble.callback;

/**
 * Search events: 0 started, 1 a device (deviceInfo set), 2 finished, 3 cancelled or nothing found.
 */
public interface SearchCallback {
    void onSearch(int state, BleDeviceInfo deviceInfo);
}
