// Stand-in for com.proton.bluetooth.j.k.BleReadResponse (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the read response; code 0 carries the bytes read.
package com.proton.bluetooth.j.k;

public interface BleReadResponse {
    void onResponse(int code, Object data);
}
