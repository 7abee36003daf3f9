/*
 * Receives the connect command's reply, the success flag and raw event bytes.
 */
package com.gallalix.intf;

/**
 * 转换器连接BLE设备的结果回调.
 */
public interface BLEDevConnectedResultCB {
	// 命令回复
	void getRsp(byte[] rsp);

	void connResult(boolean success);

	// 连接事件原始数据
	void getByteRuselt(byte[] data);
}
