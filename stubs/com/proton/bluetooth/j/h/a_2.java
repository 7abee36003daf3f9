// Stand-in for com.proton.bluetooth.j.h.a_2 (Proton's copy of BluetoothKit, vendor, obfuscated,
// not served): the connect status listener. e(mac, status) is told 16 on connect and 32 on
// disconnect.
package com.proton.bluetooth.j.h;

public abstract class a_2 {
    public abstract void e(String mac, int connectStatus);
}
