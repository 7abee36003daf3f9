/*
 * Events that the connection layer reports to DeviceConnector, which hands a ConnectCallbackImpl
 * to BleGattManager.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface ConnectCallback {
    /**
     * The first ten methods match ServiceCallback one for one; the ones after onReconnect have no
     * counterpart there.
     */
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

    // 重组完成且校验通过的数据帧
    void onFrameData(byte[] frame);

    // 绑定完成
    void onBonded(DeviceInfo deviceInfo);

    void onStatus(byte[] status);

    void onAttribute(short attribute, byte[] value);

    void onEventFrame(byte[] frame);

    void onDeviceFlags(byte[] flags);
}
