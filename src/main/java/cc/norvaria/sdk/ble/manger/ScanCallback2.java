/*
 * Callback for the discovery scan. It skips devices with no name, addresses already seen in this
 * pass, and adverts without manufacturer data. From the data stored under key 0xFFFF it parses an
 * sn, and only an sn starting with "2" produces a ScanResult2 and marks the address as seen.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.AdvParser;
import cc.norvaria.sdk.ble.utils.ScanResult2;

import java.util.Map;

final class ScanCallback2 implements BluetoothAdapter.LeScanCallback {

	private BleService service;
	
	ScanCallback2(BleService service) {
		this.service = service;
	}
	
	public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		if (device == null || device.getName() == null) {
			return;
		}
		
		if (service.scannedAddresses.size() > 0) {
			if (service.scannedAddresses.contains(device.getAddress())) {
				return;
			}
		}

        device.getUuids();

		if (!AdvParser.hasManufacturerData(scanRecord)) {
			return;
		}
		
		Map manufactureData = AdvParser.parseManufacturerData(scanRecord);
		byte[] data = (byte[]) manufactureData.get(0xFFFF);
		// An absent or empty 0xFFFF entry means the device is not recorded, so it can be checked
		// again on a later advert.
		if (data != null && data.length > 0) {
			String sn = AdvParser.parseSn(data);
			if (sn.startsWith("2")) {
				ScanResult2 result = new ScanResult2();
				result.setAddress(device.getAddress());
				result.setSn(sn);
				result.setRssi(rssi);
				result.setName(device.getName());
				service.scanResults.add(result);
				
				// Recorded only after a match, so each device appears at most once per pass.
				service.scannedAddresses.add(device.getAddress());
			}
		}
	}


}
