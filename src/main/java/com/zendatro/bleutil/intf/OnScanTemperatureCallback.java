package com.zendatro.bleutil.intf;

/**
 * Receives temperatures read from the advertising packets of the thermometer passed to
 * LtThermometerApi.scanTemperature.
 */
public interface OnScanTemperatureCallback {

	// 温度结果: 设备地址, 温度, 电量
	void onScanTemperatureResult(String devAddr, double temperature, int battery);

	// 超时未收到温度
	void OnNoTemperature();
}
