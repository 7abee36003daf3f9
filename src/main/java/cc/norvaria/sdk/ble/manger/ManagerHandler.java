/*
 * Runs on replyMessenger's Looper and decodes the service's replies by their what code, fanning
 * each one out to every registered callback. Code 141 goes to BleDataDispatcher instead. When no
 * callback is registered, every message is dropped, 141 included.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Message;

import ble.frame.BleDataDispatcher;
import cc.norvaria.sdk.ble.utils.DeviceInfo;

import java.util.Map;
import java.util.Set;

final class ManagerHandler extends Handler {
	private BleManager2 manager;
	
	public ManagerHandler(BleManager2 manager) {
		this.manager = manager;
	}

	/**
	 * The codes line up with ServiceCallbackImpl. 0x71 (113) is a disconnect, 0x72 (114) a notify,
	 * which arrives here as bleCoreModule with its first byte, and 0x82 (130) a reconnect. 0x6F
	 * connected, 0x6E scan report and 0x90 command data all fall to the default case.
	 */
	public final synchronized void handleMessage(Message msg) {
		try {
			// Exceptions end handling for the whole message. A listener that throws stops the
			// later listeners, and an empty byte array drops the message.
			if (manager.callbacks.isEmpty()) {
				return;
			}
			switch (msg.what) {
				case 113:
					for (Map.Entry entry : (Set<Map.Entry>) manager.callbacks.entrySet()) {
						((BleCallback) entry.getValue()).bleDeviceDisconnect();
					}
					break;
				case 114:
					byte[] coreModuleByteArray = (byte[]) msg.obj;
					for (Map.Entry entry : (Set<Map.Entry>) manager.callbacks.entrySet()) {
						((BleCallback) entry.getValue()).bleCoreModule(coreModuleByteArray[0]);
					}
					break;
				case 115:
					for (Map.Entry entry : (Set<Map.Entry>) manager.callbacks.entrySet()) {
						((BleCallback) entry.getValue()).bleHeartDataError();
					}
					break;
				// 0x74 (116) is the ack that ServiceCallbackImpl.onAck sends; it is dropped here.
				case 116:
					
					break;
				case 117:
					byte[] powerLevelByteArray = (byte[]) msg.obj;
					for (Map.Entry entry : (Set<Map.Entry>) manager.callbacks.entrySet()) {
						((BleCallback) entry.getValue()).blePowerLevel(powerLevelByteArray[0]);
					}
					break;
				case 130:
					DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
					for (Map.Entry entry : (Set<Map.Entry>) manager.callbacks.entrySet()) {
						((BleCallback) entry.getValue()).bleReConnectDevice(deviceInfo);
					}
					break;
				case 140:
					
					break;
				// 0x8D (141) carries the command-result bytes from onCommandResult.
				case 141:
					BleDataDispatcher.getInstance().dispatch((byte[]) msg.obj);
					break;
				case 142:
					
					break;
				// Unlisted codes, such as the connected and scan-report messages, reach listeners
				// whole through bleDispatchMessage.
				default:
					for (Map.Entry entry : (Set<Map.Entry>) manager.callbacks.entrySet()) {
						((BleCallback) entry.getValue()).bleDispatchMessage(msg);
					}
					break;
			}
		} catch (Exception e) {
			
		}
    }

}
