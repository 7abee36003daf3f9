// Stand-in for com.proton.bluetooth.l.h (Proton's copy of BluetoothKit, vendor, obfuscated, not
// served): one search result: a = the device, b = rssi, c = scan record; a() gives the address.
package com.proton.bluetooth.l;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

public class h {
    public BluetoothDevice a;
    public int b;
    public byte[] c;

    public h(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.a = device;
        this.b = rssi;
        this.c = scanRecord;
    }

    public String a() {
        return a != null ? a.getAddress() : "";
    }

    @SuppressLint("MissingPermission")
    public String getName() {
        String name = a != null ? a.getName() : null;
        return name != null ? name : "";
    }
}
