package sdk.ble.scale.constant;

import java.util.UUID;

/**
 * GATT identifiers used with the body fat scales: the standard battery service and level
 * characteristic, and the client characteristic configuration descriptor.
 */
public class BleConst {
    /**
     * These are the standard Bluetooth SIG 16-bit UUIDs 0x180F, 0x2A19 and 0x2902 on the SIG base
     * UUID.
     */
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
