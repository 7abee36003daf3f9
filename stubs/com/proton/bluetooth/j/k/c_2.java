// Stand-in for com.proton.bluetooth.j.k.c_2 (Proton's copy of BluetoothKit, vendor, obfuscated,
// not served): the notify response; a(..) gets each notification, onResponse the result of
// enabling it (0 success).
package com.proton.bluetooth.j.k;

import java.util.UUID;

public interface c_2 {
    void a(UUID service, UUID characteristic, byte[] data);

    void onResponse(int code);
}
