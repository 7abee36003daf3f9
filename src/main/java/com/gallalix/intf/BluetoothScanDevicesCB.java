/*
 * Receives each found converter's name, address and signal strength, then the scan end.
 */
package com.gallalix.intf;

/**
 * 经典蓝牙发现转换器的回调.
 */
public interface BluetoothScanDevicesCB {
	void scanResult(String name, String address, short rssi);

	void scanEnd();
}
