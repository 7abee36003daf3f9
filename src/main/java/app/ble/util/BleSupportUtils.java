/*
 * Reports whether the package manager lists the Bluetooth LE system feature for this device.
 */
package app.ble.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class BleSupportUtils {
    public static boolean isBleSupported(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return true;
        }
        return false;
    }
}
