// Stand-in for com.proton.bluetooth.j.k.BleWriteResponse (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the write response (0 success).
package com.proton.bluetooth.j.k;

public interface BleWriteResponse {
    void onResponse(int code);
}
