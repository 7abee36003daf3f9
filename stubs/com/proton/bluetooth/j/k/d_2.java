// Stand-in for com.proton.bluetooth.j.k.d_2 (Proton's copy of BluetoothKit, vendor, obfuscated,
// not served): the read response; code 0 carries the bytes read.
package com.proton.bluetooth.j.k;

public interface d_2 {
    void a(int code, Object data);
}
