/*
 * Receives scan events; only onScanStart has an empty default, while the found, canceled and
 * stopped handlers throw unless overridden.
 */
package com.ixlevia.ble.callback;

import com.ixlevia.ble.bean.BleDevice2;

public class ScanCallback2 {
    public void onScanStart(){};

    public void onDeviceFound(BleDevice2 bleDevice) {
        throw null;
    }

    public void onScanCanceled() {
        throw null;
    }

    public void onScanStopped() {
        throw null;
    }

}
