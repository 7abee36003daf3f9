package com.alvalin.blecore.gatt;

import com.alvalin.blecore.exception.BleException2;

import java.util.UUID;

/**
 * Link events of a GattDevice.
 */
public interface GattListener {
    /** The MTU negotiated after service discovery. */
    void onMtuChanged(int mtu, int status);

    /** An MTU change asked for later through GattDevice.requestMtu. */
    void onMtuUpdated(int mtu, int status);

    /** reason 0 is a disconnect asked for by the app; other values come from the link. */
    void onDisconnected(int reason);

    /**
     * Called once service discovery has finished.
     */
    void onServicesDiscovered();

    void onCharacteristicChanged(UUID serviceUuid, UUID characterUuid, byte[] value);

    void onConnectFailure(BleException2 exception);

    void onConnected();

    void onConnecting();
}
