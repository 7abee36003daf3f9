package app.ble.scale.constant;

import java.util.UUID;

/**
 * GATT services a body fat scale advertises: the vendor services 0xFFE0 and 0xFFF0 and the
 * standard Body Composition service 0x181B.
 */
public class BleUuids {
    public static final UUID SCALE_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID SCALE_SERVICE_UUID_ALT = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID SCALE_SERVICE_UUID_OTHER = UUID.fromString("0000181b-0000-1000-8000-00805f9b34fb");

    /**
     * A null UUID gives false. Matching is exact against the full 128-bit forms.
     */
    public static boolean isScaleService(UUID uuid) {
        return SCALE_SERVICE_UUID.equals(uuid) || SCALE_SERVICE_UUID_ALT.equals(uuid) || SCALE_SERVICE_UUID_OTHER.equals(uuid);
    }
}
