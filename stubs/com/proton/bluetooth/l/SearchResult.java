// Stand-in for com.proton.bluetooth.l.SearchResult (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): one search result: the device, its rssi and scan record; getAddress()
// gives the address.
package com.proton.bluetooth.l;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class SearchResult {
    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return device != null ? device.getAddress() : "";
    }

    @SuppressLint("MissingPermission")
    public String getName() {
        String name = device != null ? device.getName() : null;
        return name != null ? name : "";
    }
}
