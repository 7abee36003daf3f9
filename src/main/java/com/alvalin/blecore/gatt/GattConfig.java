package com.alvalin.blecore.gatt;

/**
 * Process-wide GATT switches. featureEnabled turns the MTU request after service discovery on or
 * off; some phone models fail with it and have it switched off in SmartBleManager.init.
 */
public class GattConfig {
    /**
     * Boxed: only Boolean.TRUE turns the request on, so null counts as off.
     */
    public static Boolean featureEnabled = Boolean.TRUE;

    /** MTU asked for when featureEnabled is on. */
    public static int requestedMtu = 247;
}
