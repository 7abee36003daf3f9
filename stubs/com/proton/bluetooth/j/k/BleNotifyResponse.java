// Stand-in for com.proton.bluetooth.j.k.BleNotifyResponse (Proton's copy of BluetoothKit, vendor,
// obfuscated, not served): the notify response; onNotify(..) gets each notification, onResponse the
// result of enabling it (0 success).
package com.proton.bluetooth.j.k;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID characteristic, byte[] data);

    void onResponse(int code);
}
