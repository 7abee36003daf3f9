/*
 * Runs 3 s after each ScanThread scan. It stops that scan and, if TargetScanCallback found the
 * target and no link is up, builds or updates the connector and connects with the CONNECT type.
 * targetDevice is not cleared here, so a device once found is tried again on later cycles.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

final class StopScanTask implements Runnable {

	private BleService service;
	
	StopScanTask(BleService service) {
		this.service = service;
	}
	
	public final void run() {
		service.bluetoothAdapter.stopLeScan(service.targetScanCallback);
		
		if (service.targetDevice == null) {
			return;
		}
		// 发现目标设备
		BluetoothDevice device = service.targetDevice;
		String sn = service.targetSn;
		
		if (service.connected || device == null) {
			return;
		}
		
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.sn = sn;
		deviceInfo.bleName = device.getName();
		
		// Same sn filter as bondDevice; with any other prefix, no connect is attempted.
		if (deviceInfo.sn != null && deviceInfo.sn.startsWith("2")) {
			if (service.connector == null) {
				service.connector = new DeviceConnector(service, device, deviceInfo,
						service.connectCallback);
			} else {
				service.connector.updateDevice(device, deviceInfo);
			}
			service.connector.connect();
		}
	}
	
}
