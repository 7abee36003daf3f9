package com.zendatro.bleutil.intf;

/**
 * Connection state of the GATT link opened by LtThermometerApi.connectToLe.
 */
public interface ConnectLeDeviceStateCallback {

	// 连接成功且服务已发现
	void onConnected(String devAddr);

	// 连接断开或失败
	void onDisconnected(String devAddr);
}
