// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// j.k.c_2 is the notify response: a(service, character, value) for every notification and
// onResponse(code) once the subscription is written. Bodies are empty by default so partial
// implementations (DefaultBleCallback) compile.
package com.inuker.bluetooth.library.j.k;

import java.util.UUID;

public interface c_2 {
    default void a(UUID service, UUID character, byte[] value) {
    }

    default void onResponse(int code) {
    }

    default void onProtected() {
    }
}
