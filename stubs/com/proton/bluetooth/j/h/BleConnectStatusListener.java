// Stand-in for com.proton.bluetooth.j.h.BleConnectStatusListener (Proton's copy of BluetoothKit,
// vendor, obfuscated, not served): the connect status listener. onConnectStatusChanged(mac, status)
// is told 16 on connect and 32 on disconnect.
package com.proton.bluetooth.j.h;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int connectStatus);
}
