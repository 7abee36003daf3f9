package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothDevice;

import com.zalvelio.sportwatch.ble.callback.BleDeviceInfo;

/**
 * Connection result for the search worker: on success the advertised model prefix (without its
 * trailing "_") becomes the pending name, and an unbonded watch is marked for pairing first.
 */
final class ConnectCallback implements com.zalvelio.sportwatch.ble.callback.ConnectCallback {
    final BleSearcher.SearchThread thread;

    ConnectCallback(BleSearcher.SearchThread thread) {
        this.thread = thread;
    }

    @Override
    public void onConnect(int state, BleDeviceInfo deviceInfo) {
        // Any non-zero state, or a result without a device, clears the pending name and the
        // pairing flag, so the worker treats it as no watch.
        if (state == 0 && deviceInfo != null && deviceInfo.getDevice() != null) {
            String name = deviceInfo.getDevice().getName();
            // Only one trailing underscore is stripped, so "E2_" becomes "E2". A name without one
            // is kept whole.
            if (name != null && name.endsWith("_")) {
                name = name.substring(0, name.length() - 1);
            }
            thread.pendingName = name;
            // A watch that is not yet bonded is marked so the worker pairs before using it.
            thread.waiting = deviceInfo.getDevice().getBondState() != BluetoothDevice.BOND_BONDED;
        } else {
            thread.pendingName = null;
            thread.waiting = false;
        }
        // Called on both paths so the waiting worker always resumes.
        thread.wakeUp();
    }
}
