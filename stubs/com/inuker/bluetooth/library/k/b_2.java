// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// k.b_2 is the GATT profile of a connected device: b() = its services (k.c_2).
package com.inuker.bluetooth.library.k;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class b_2 {
    private final List<c_2> services = new ArrayList<>();

    public b_2(List<c_2> services) {
        if (services != null) {
            this.services.addAll(services);
        }
    }

    public List<c_2> b() {
        return services;
    }

    public boolean containsCharacter(UUID service, UUID character) {
        for (c_2 s : services) {
            if (s.b().equals(service)) {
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
