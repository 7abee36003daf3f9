package com.cysavia.band.ble;

import java.util.UUID;

/**
 * GATT layout of the band. The vendor UUIDs were not part of the sources: the band advertises the
 * 16-bit service 0x2311 (BandService.scanUUID1), so the services here are numbered from that base
 * in the Bluetooth base UUID; they are plain fields and can be replaced to match a device.
 */
public class BleConst {
    /**
     * Places a 16-bit value in the Bluetooth base UUID: 0x2311 gives
     * 00002311-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid16(int value) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", value));
    }

    /**
     * Not final, so they can be reassigned before a service is looked up.
     */
    public static UUID AUTHENTICATION_SERVICE_UUID = uuid16(0x2311);
    public static UUID AUTHENTICATION_PWD_UUID = uuid16(0x2312);
    public static UUID AUTHENTICATION_RESULT_UUID = uuid16(0x2313);

    public static UUID DEVICE_INFO_SERVICE_UUID = uuid16(0x2320);
    public static UUID DEVICE_INFO_NAME_CHA_UUID = uuid16(0x2321);
    public static UUID DEVICE_INFO_CURRENT_TIME_UUID = uuid16(0x2322);
    public static UUID DEVICE_INFO_ELECTRONIC_QUANTITY_UUID = uuid16(0x2323);
    public static UUID DEVICE_BASISINFO_CHA_UUID = uuid16(0x2324);

    public static UUID DATA_SYNC_SERVICE_UUID = uuid16(0x2330);
    public static UUID DATA_SYNC_SWITCH_CHA_UUID = uuid16(0x2331);
    public static UUID DATA_SYNC_DATA_CHA_UUID = uuid16(0x2332);
    public static UUID DATA_SYNC_DONE_CHA_UUID = uuid16(0x2333);

    public static UUID CHECKUP_SERVICE_UUID = uuid16(0x2340);
    public static UUID CHECKUP_PARAM_CHA_UUID = uuid16(0x2341);
    public static UUID CHECKUP_DATA_UPDATE_CHA_UUID = uuid16(0x2342);

    public static UUID ALARM_SERVICE_UUID = uuid16(0x2350);
    public static UUID WARNING_CHA_UUID = uuid16(0x2351);

    public static UUID SETTINGS_SERVICE_UUID = uuid16(0x2360);
    public static UUID SETTINGS_THRESHOLD_LIMIT_CHA_UUID = uuid16(0x2361);

    public static UUID MONITOR_TEMPLATE_SERVICE_UUID = uuid16(0x2370);
    public static UUID MONITOR_TEMPLATE_SET_CHA_UUID = uuid16(0x2371);

    public static UUID FIRMWARE_SERVICE_UUID = uuid16(0x2380);
    public static UUID FIRMWARE_UPDATE_CHA_UUID = uuid16(0x2381);

    /**
     * Final because 0x2902 is the standard client configuration descriptor on every device.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = uuid16(0x2902);
}
