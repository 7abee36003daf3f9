// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// j.k.BleConnectResponse is the connect response: onResponse(code, profile) once the services are
// discovered (code 0) or the connection failed (code -1, profile null).
package com.inuker.bluetooth.library.j.k;

import com.inuker.bluetooth.library.k.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
