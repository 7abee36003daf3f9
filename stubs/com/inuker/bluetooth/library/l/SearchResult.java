// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// l.SearchResult is one search result: getName(), getAddress(), scanRecord = advertising bytes, rssi.
package com.inuker.bluetooth.library.l;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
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

    public String getAddress() {
        return device.getAddress();
    }

    @Override
    public String toString() {
        return "SearchResult{name=" + getName() + ", mac=" + getAddress() + ", rssi=" + rssi + "}";
    }
}
