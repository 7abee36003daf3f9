package com.alvalin.blecore.common;

/**
 * Kinds of BLE failure carried by BleException2.
 */
public enum BleExceptionType {
    CONNECT_ERR,
    GATT_ERR,
    TIMEOUT,
    BLUETOOTH_NOT_ENABLE,
    /**
     * Catch-all for failures that fit none of the kinds above.
     */
    OTHER_ERR
}
