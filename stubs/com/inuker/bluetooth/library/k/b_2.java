// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// k.b_2 is the GATT profile of a connected device: b() = its services (k.BleGattService).
package com.inuker.bluetooth.library.k;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class b_2 {
    private final List<BleGattService> services = new ArrayList<>();

    public b_2(List<BleGattService> services) {
        if (services != null) {
            this.services.addAll(services);
        }
    }

    public List<BleGattService> b() {
        return services;
    }

    public boolean containsCharacter(UUID service, UUID character) {
        for (BleGattService s : services) {
            if (s.getUUID().equals(service)) {
                return s.getCharacters().contains(character);
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "Profile" + services;
    }
}
