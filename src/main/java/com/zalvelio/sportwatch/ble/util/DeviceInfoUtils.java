package com.zalvelio.sportwatch.ble.util;

import com.zalvelio.sportwatch.ble.callback.BleDeviceInfo;

/**
 * Facts derived from a watch's model name.
 */
public class DeviceInfoUtils {
    /**
     * The S and C series and the E1 models after E1HR speak the newer step-count protocol.
     */
    public static boolean isNewProtocol(BleDeviceInfo info) {
        // A null info or name counts as the old protocol.
        String name = info == null ? null : info.getName();
        if (name == null) {
            return false;
        }
        // Any name starting with S or C matches whatever follows. The E models need the exact
        // prefix with its underscore.
        return name.startsWith("S") || name.startsWith("C") || name.startsWith("E1HR_")
                || name.startsWith("E1Pay_") || name.startsWith("E2_");
    }
}
