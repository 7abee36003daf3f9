/*
 * Helpers for Bluetooth LE scanning. matchesFilter decides whether a scan result is a wanted
 * device, using its name, raw advertising bytes, service UUIDs and manufacturer data, and
 * isTargetDevice exposes that test. The remaining methods check the preconditions for scanning:
 * BLE support, an adapter, Bluetooth on, location permissions and location providers on. Each
 * reads state fresh from the Context and caches nothing.
 */
package ble.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.dravanex.qnble.scanner.ScanRecord2;
import com.dravanex.qnble.scanner.ScanResult2;

import java.util.List;
import java.util.UUID;

public final class BleUtils {

    /**
     * Picks one of three tests by the advertised name: exactly QN-S3, empty or null, or any other
     * name. Each branch returns true only when all of its checks pass and otherwise falls through
     * to false.
     */
    private static boolean matchesFilter(final ScanResult2 result) {
        final String name = result.getName();
        if (!TextUtils.isEmpty(name) && name.equals("QN-S3")) {
            SparseArray<byte[]> array = result.getScanRecord().getManufacturerSpecificData();
            if (array != null && array.size() > 0) {
                // The two accepted ids parse to 65535 (0xffff) and 424 (0x01a8).
                int manufacturerId = BleUtils.getManufacturerId(result.getScanRecord());
                if (manufacturerId == Integer.parseInt("ffff", 16) || manufacturerId == Integer.parseInt("01a8", 16)) {
                    byte[] broadcastData = result.getScanRecord().getBytes();
                    // %02X prints a negative byte in its unsigned form, so the five leading bytes
                    // become ten hex digits that must match exactly; the record must also be
                    // longer than 30 bytes.
                    if (broadcastData != null && broadcastData.length > 30 && String.format("%02X%02X%02X%02X%02X", broadcastData[0], broadcastData[1],
                            broadcastData[2], broadcastData[3], broadcastData[4]).equals("0201060609")) {
                        return true;
                    }
                }
            }
        }
        else if (TextUtils.isEmpty(name)) {
            byte[] scanData = result.getScanRecord().getBytes();
            // Only the third and fourth raw bytes are compared, case-insensitively; bytes -86 and
            // 117 format as AA75 and pass. The length check over 16 keeps both indexes in range.
            if (scanData != null && scanData.length > 16 && "AA75".equalsIgnoreCase(String.format("%02X%02X", scanData[2], scanData[3]))) {
                return true;
            }
        }
        else {
            // A null UUID list is treated the same as a list holding none of the four UUIDs.
            List<ParcelUuid> uuids = result.getScanRecord().getServiceUuids();

            // the scan data contains none of the uuids
            if (uuids == null || !((uuids.contains(new ParcelUuid(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))))
                    || (uuids.contains(new ParcelUuid(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"))))
                    || (uuids.contains(new ParcelUuid(UUID.fromString("0000feb3-0000-1000-8000-00805f9b34fb"))))
                    || (uuids.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb")))))) {
                return false;
            }

            // check the manufacturer id
            SparseArray<byte[]> array = result.getScanRecord().getManufacturerSpecificData();
            if (array != null && array.size() > 0) {
                // Unlike the QN-S3 branch, no raw-byte pattern is checked here; one listed service
                // UUID plus an accepted manufacturer id is enough.
                int manufacturerId = BleUtils.getManufacturerId(result.getScanRecord());

                if (manufacturerId == Integer.parseInt("ffff", 16) || manufacturerId == Integer.parseInt("01a8", 16)) {
                    return true;
                }
            }
        }
        return false;

    }

    private static int getManufacturerId(ScanRecord2 result) {
        SparseArray<byte[]> array = result.getManufacturerSpecificData();
        if (array != null && array.size() > 0) {
            // SparseArray keeps its keys sorted ascending, so this is the lowest manufacturer id
            // in the record, not necessarily the first one advertised.
            return array.keyAt(0);
        }

        // 0 matches neither accepted id, so a record without manufacturer data never passes.
        return 0;
    }

    public static BluetoothAdapter getBluetoothAdapter(final Context context) {
        // From API 18 the adapter comes from the BluetoothManager system service; older versions
        // use the static default adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            if (manager == null) {
                return null;
            }

            return manager.getAdapter();
        }
        else {
            return BluetoothAdapter.getDefaultAdapter();
        }
    }

    public static boolean hasLocationPermission(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // From API 23 location permissions are granted at run time and both coarse and fine must
        // be held; below that they are granted at install, so true is returned.
        return BleUtils.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                BleUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean checkPermission(final Context context, final String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBluetoothEnabled(final Context context) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        // An adapter that is still turning on already counts as enabled.
        return adapter != null && (adapter.isEnabled() || adapter.getState() == BluetoothAdapter.STATE_TURNING_ON); // the bluetooth is turned on or is being turned on
    }

    public static boolean isLocationEnabled(Context context) {
        // Providers are checked only from API 23, and either GPS or network being on is enough;
        // below that true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            return gps_enabled || network_enabled;
        }

        return true;
    }

    public static boolean isTargetDevice(ScanResult2 result) {
        return matchesFilter(result);

    }

    public static boolean isBleSupported(Context context) {
        // All three conditions must hold; a device with no adapter also counts as unsupported.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BleUtils.getBluetoothAdapter(context) != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
