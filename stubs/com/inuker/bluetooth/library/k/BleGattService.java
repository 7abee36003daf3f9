// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// k.BleGattService is one discovered GATT service: getUUID(), plus its characteristic UUIDs.
package com.inuker.bluetooth.library.k;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleGattService {
    private final UUID uuid;
    private final List<UUID> characters = new ArrayList<>();

    public BleGattService(UUID uuid, List<UUID> characters) {
        this.uuid = uuid;
        if (characters != null) {
            this.characters.addAll(characters);
        }
    }

    public UUID getUUID() {
        return uuid;
    }

    public List<UUID> getCharacters() {
        return characters;
    }

    @Override
    public String toString() {
        return "Service(" + uuid + ", " + characters + ")";
    }
}
