/*
 * Test applied to each device found by BleScanner; returning false drops the device before the
 * listener sees it.
 */
package app.ble.scan;

public interface ScanResultFilter {
    boolean accept(ScannedDevice info);
}
