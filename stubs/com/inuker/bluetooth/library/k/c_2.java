// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), shrunk names as the callers use them:
// k.c_2 is one discovered GATT service: b() = its UUID, plus its characteristic UUIDs.
package com.inuker.bluetooth.library.k;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class c_2 {
    private final UUID uuid;
    private final List<UUID> characters = new ArrayList<>();

    public c_2(UUID uuid, List<UUID> characters) {
        this.uuid = uuid;
        if (characters != null) {
            this.characters.addAll(characters);
        }
    }

    public UUID b() {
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
