// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// j.k.a_2 is the connect response: a(code, profile) once the services are discovered (code 0) or the
// connection failed (code -1, profile null).
package com.inuker.bluetooth.library.j.k;

import com.inuker.bluetooth.library.k.BleGattProfile;

public interface a_2 {
    void a(int code, BleGattProfile profile);
}
