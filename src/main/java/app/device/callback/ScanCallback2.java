/*
 * BLE scan callback: one call per device found, then one at stop.
 */
package app.device.callback;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback2 {

	void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);

	void onStopScan();
}
