package com.gallalix.intf;

/**
 * 转换器扫描BLE设备的结果回调.
 */
public interface BlueConverScanDevResultCB {
	// 命令回复
	void getRsp(byte[] rsp);

	// 扫描事件原始数据
	void getByteRuselt(byte[] data);

	// 解析出的温度计: 名称, MAC, 温度(0.01°C)
	void getResult(String devName, String mac, int temperature);

	void isNoBLEDevice(boolean noDevice);

	void isBLEScanEND();
}
