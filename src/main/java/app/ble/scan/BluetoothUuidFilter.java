/*
 * Accepts a device on API 21 and later only if its advertised service UUIDs include one fixed
 * UUID. Below API 21 the scan record is raw bytes, not a ScanRecord, so every device passes.
 */
package app.ble.scan;

import android.bluetooth.le.ScanRecord;
import android.os.Build;
import android.os.ParcelUuid;

import app.ble.util.Logger;

import java.util.List;

public class BluetoothUuidFilter implements ScanResultFilter {
    @Override
    public boolean accept(ScannedDevice info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android 21 5.0 Lolli POP棒棒糖
            Object scanRecord = info.scanRecord;
            // A missing record, a record that is not a ScanRecord, or a missing UUID list each
            // lead to rejection.
            if (scanRecord == null) {
                return false;
            }
            if (!(scanRecord instanceof ScanRecord)) {
                return false;
            }
            List<ParcelUuid> uuids = ((ScanRecord) scanRecord).getServiceUuids();
            if (uuids == null) {
                return false;
            }
            if (uuids.contains(ParcelUuid.fromString("0000fba0-0000-1000-8000-00805f9b34fb"))) {
                Logger.debug("BluetoothDeviceUUIDFilter","contains!!!!!!!!!!!");

                return true;
            }
            return false;
        }
        return true;
    }
}
