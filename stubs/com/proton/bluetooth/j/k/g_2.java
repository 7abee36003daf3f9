// Stand-in for com.proton.bluetooth.j.k.g_2 (Proton's copy of BluetoothKit, vendor, obfuscated,
// not served): the unnotify response (0 success).
package com.proton.bluetooth.j.k;

public interface g_2 {
    void onResponse(int code);
}
