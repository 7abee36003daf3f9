/*
 * Receives the command reply, the RSSI switch result and each reported signal byte.
 */
package com.gallalix.intf;

/**
 * RSSI上报的开关结果与RSSI值.
 */
public interface DeviceRSSICallBack {
	void getRsp(byte[] rsp);

	void ableResult(boolean enabled);

	void getRssi(byte rssi);
}
