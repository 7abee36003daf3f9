// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// k.BleGattProfile is the GATT profile of a connected device: getServices() = its services
// (k.BleGattService).
package com.inuker.bluetooth.library.k;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public BleGattProfile(List<BleGattService> services) {
        if (services != null) {
            this.services.addAll(services);
        }
    }

    public List<BleGattService> getServices() {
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
