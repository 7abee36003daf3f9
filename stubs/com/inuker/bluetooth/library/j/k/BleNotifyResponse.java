// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// j.k.BleNotifyResponse is the notify response: onNotify(service, character, value) for every
// notification and onResponse(code) once the subscription is written. Bodies are empty by default
// so partial implementations (DefaultBleCallback) compile.
package com.inuker.bluetooth.library.j.k;

import java.util.UUID;

public interface BleNotifyResponse {
    default void onNotify(UUID service, UUID character, byte[] value) {
    }

    default void onResponse(int code) {
    }

    default void onProtected() {
    }
}
