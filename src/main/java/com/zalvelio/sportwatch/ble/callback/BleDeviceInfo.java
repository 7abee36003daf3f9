package com.zalvelio.sportwatch.ble.callback;

import android.bluetooth.BluetoothDevice;

/**
 * A watch found by the search: the Bluetooth device, its full name (model prefix plus suffix) and
 * the signal strength it was seen with.
 */
public class BleDeviceInfo {
    private BluetoothDevice device;
    private String name;
    private int rssi;

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /** The full name; falls back to the advertised name before it is resolved. */
    public String getName() {
        // A name set through setName wins. Until then the device's advertised name is returned,
        // and null when there is no device.
        if (name == null && device != null) {
            return device.getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        // Prints address=null when no device is set.
        return "BleDeviceInfo{name=" + getName() + ", address=" + (device == null ? null : device.getAddress())
                + ", rssi=" + rssi + "}";
    }
}
