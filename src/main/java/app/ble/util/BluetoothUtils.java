/*
 * Stateless static queries against system services. The Bluetooth checks accept a null context,
 * while isLocationEnabled always dereferences it and hasLocationPermission does so on API 23 to
 * 30.
 */
package app.ble.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

/**
 * Checks of the phone's Bluetooth and location state that scanning for scales depends on.
 */
public class BluetoothUtils {

    public static boolean isBleSupported(Context context) {
        // A null context reports no BLE support instead of throwing.
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = null;
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager != null ? manager.getAdapter() : null;
        }
        // Falls back to the default adapter when the context is null or the BluetoothManager gives
        // none, so this returns false only when neither source yields an enabled adapter.
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasLocationPermission(Context context) {
        // Outside API 23 to 30 this returns true without asking; for example, both API 22 and API
        // 33 pass.
        if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 31) {
            return true;
        }
        // Either fine or coarse location is enough.
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // One enabled provider, GPS or network, is enough.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
