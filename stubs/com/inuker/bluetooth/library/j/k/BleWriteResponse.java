// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// j.k.BleWriteResponse is the write/general response: onResponse(code), code 0 = success, -1 = failure.
package com.inuker.bluetooth.library.j.k;

public interface BleWriteResponse {
    void onResponse(int code);
}
