/*
 * Receives the command reply, the notification switch result and the notified bytes.
 */
package com.gallalix.intf;

/**
 * 特征通知的开关结果与通知数据.
 */
public interface DeviceNotificationCallBack {
	void getRsp(byte[] rsp);

	void ableResult(boolean enabled);

	void getByteRuselt(byte[] data);
}
