package com.yc.pedometer.utils;

import java.util.UUID;

/**
 * GATT identifiers of the band: the data service with its write (33F1) and notify (33F2)
 * characteristics, the function-list characteristic and the SUOTA status of a firmware update.
 */
public class BleUuids {
    public static final UUID DATA_SERVICE_UUID = UUID.fromString("000055ff-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("000033f1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("000033f2-0000-1000-8000-00805f9b34fb");
    /**
     * Standard Client Characteristic Configuration descriptor; writing it turns on notifications
     * of a characteristic such as 33F2.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID FUNCTION_LIST_SERVICE_UUID = UUID.fromString("000056ff-0000-1000-8000-00805f9b34fb");
    public static final UUID FUNCTION_LIST_CHARACTERISTIC_UUID = UUID.fromString("000034f1-0000-1000-8000-00805f9b34fb");

    public static final UUID SUOTA_STATUS_UUID = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
}
