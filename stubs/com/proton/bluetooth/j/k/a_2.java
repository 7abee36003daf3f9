// Stand-in for com.proton.bluetooth.j.k.a_2 (Proton's copy of BluetoothKit, vendor, obfuscated,
// not served): the connect response; code 0 is success, -1 failure.
package com.proton.bluetooth.j.k;

public interface a_2 {
    void a(int code, Object data);
}
