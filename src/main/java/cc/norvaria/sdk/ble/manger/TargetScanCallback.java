/*
 * Callback for ScanThread's target scan. It records the device whose advertised sn, read from
 * manufacturer data under key 0xFFFF, equals targetSn. It never stops the scan; StopScanTask acts
 * on the result later.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.AdvParser;

import java.util.Map;

final class TargetScanCallback implements BluetoothAdapter.LeScanCallback {
	
	private BleService service;
	
	TargetScanCallback(BleService service) {
		this.service = service;
	}

	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (device == null || device.getName() == null) {
			return;
		}
		
		if (!AdvParser.hasManufacturerData(scanRecord)) {
			return;
		}
		
		Map manufactureData = AdvParser.parseManufacturerData(scanRecord);
		byte[] data = (byte[]) manufactureData.get(0xFFFF);
		if (data == null || data.length <= 0) {
			return;
		}
		String sn = AdvParser.parseSn(data);
		// The comparison is called on targetSn, so a null sn returned by the parser simply fails
		// to match.
		if (service.targetSn.equals(sn)) {
			service.targetDevice = device;
		}
	}
	
}
