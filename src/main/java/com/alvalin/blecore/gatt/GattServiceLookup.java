/*
 * Lets a caller ask whether a connection offers a given GATT service UUID.
 */
package com.alvalin.blecore.gatt;

import java.util.UUID;

/**
 * A connection whose discovered services can be queried, used to pick the UUID set.
 */
public interface GattServiceLookup {
    boolean hasService(UUID serviceUuid);
}
