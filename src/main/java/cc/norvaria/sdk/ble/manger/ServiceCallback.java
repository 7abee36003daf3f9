/*
 * Events the service receives about its device link; BleService gives a ServiceCallbackImpl to
 * each DeviceConnector it creates.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface ServiceCallback {
	void onPacket(byte[] bytes);
	void onRawPacket(byte[] bytes);
	void onNotify(byte[] bytes);
	void onAck(byte[] bytes);
	void onCommandData(short s, byte[] bytes);
	void onCommandResult(byte[] bytes);
	void onDisconnected();
	void onConnected(DeviceInfo deviceInfo);
	void handleMessage(Message message);
	void onReconnect(DeviceInfo deviceInfo);
}
