// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// j.k.f_2 is the write/general response: onResponse(code), code 0 = success, -1 = failure.
package com.inuker.bluetooth.library.j.k;

public interface f_2 {
    void onResponse(int code);
}
