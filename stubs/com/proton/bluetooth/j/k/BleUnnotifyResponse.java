// Stand-in for com.proton.bluetooth.j.k.BleUnnotifyResponse (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the unnotify response (0 success).
package com.proton.bluetooth.j.k;

public interface BleUnnotifyResponse {
    void onResponse(int code);
}
