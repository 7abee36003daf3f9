/*
 * Reports the converter link's state: connecting, connection result, and link lost.
 */
package com.gallalix.intf;

/**
 * 蓝牙转换器(经典蓝牙)连接状态回调.
 */
public interface BlueConverConnectedCB {
	void connResult(boolean success);

	void connecting();

	void connLost();
}
