package com.zendatro.bleutil.intf;

/**
 * Receives thermometers found by LtThermometerApi.scanLeDevice.
 */
public interface OnScanLeDeviceCallback {

	// 扫描到设备
	void onScanResult(String devName, String devAddr);

	// 扫描结束
	void onScanEnd();
}
