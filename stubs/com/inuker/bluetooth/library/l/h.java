// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// l.h is one search result: getName(), a() = address, b() = advertising (scan record) bytes, rssi.
package com.inuker.bluetooth.library.l;

import android.bluetooth.BluetoothDevice;

public class h {
    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] scanRecord;

    public h(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord != null ? scanRecord : new byte[0];
    }

    public String getName() {
        try {
            String name = device.getName();
            return name != null ? name : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public String a() {
        return device.getAddress();
    }

    public byte[] b() {
        return scanRecord;
    }

    @Override
    public String toString() {
        return "SearchResult{name=" + getName() + ", mac=" + a() + ", rssi=" + rssi + "}";
    }
}
