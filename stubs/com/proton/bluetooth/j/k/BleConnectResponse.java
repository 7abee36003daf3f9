// Stand-in for com.proton.bluetooth.j.k.BleConnectResponse (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the connect response; code 0 is success, -1 failure.
package com.proton.bluetooth.j.k;

public interface BleConnectResponse {
    void onResponse(int code, Object data);
}
