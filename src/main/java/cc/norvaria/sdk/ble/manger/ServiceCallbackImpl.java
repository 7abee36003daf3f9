/*
 * Turns link events into messages for the bound client and keeps service.connected and the
 * reconnect thread in step. The what codes are 0x6F connected, 0x71 disconnected, 0x72 notify,
 * 0x74 ack, 0x82 reconnect, 0x8D command result and 0x90 command data. A connect or reconnect
 * stops ScanThread. A disconnect restarts it whenever targetSn is non-null; after closeConnection,
 * targetSn is "", so the thread starts but only idles.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import ble.frame.FrameParser;
import cc.norvaria.sdk.ble.utils.DeviceInfo;

final class ServiceCallbackImpl implements ServiceCallback {

	private BleService service;
	
	ServiceCallbackImpl(BleService service) {
		this.service = service;
	}
	
	public final void onPacket(byte[] bytes) {
		FrameParser.syncTime(bytes);
	}

	public final void onRawPacket(byte[] bytes) {
		
	}

	/**
	 * Dropped unless the service currently counts as connected.
	 */
	public final void onNotify(byte[] bytes) {
		if (service.connected) {
			Message message = Message.obtain(null, 0x72);
			message.obj = bytes;
			try {
				service.clientMessenger.send(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The ack bytes are not forwarded; only the code is sent.
	 */
	public final void onAck(byte[] bytes) {
		Message message = Message.obtain(null, 0x74);
		try {
			service.clientMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The short is sign-extended into arg1; for example 0x8001 arrives as -32767.
	 */
	public final void onCommandData(short cmd, byte[] bytes) {
		Message message = Message.obtain(null, 0x90);
		message.arg1 = cmd;
		message.obj = bytes;
		try {
			service.clientMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onCommandResult(byte[] bytes) {
		Message message = Message.obtain(null, 0x8D);
		message.obj = bytes;
		try {
			service.clientMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public final void onDisconnected() {
		service.connected = false;
		Message message = Message.obtain(null, 0x71);
		try {
			service.clientMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (service.targetSn != null) {
			service.targetSn = service.targetSn;
			service.startScanThread();
		}
	}

	public final void onConnected(DeviceInfo deviceInfo) {
		service.connected = true;
		Message message = Message.obtain(null, 0x6F);
		message.obj = deviceInfo;
		try {
			service.clientMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		service.stopScanThread();
	}
	
	/**
	 * Passes a message from the link to the client unchanged.
	 */
	public final void handleMessage(Message message) {
		try {
			service.clientMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void onReconnect(DeviceInfo deviceInfo) {
		service.connected = true;
		Message message = Message.obtain(null, 0x82);
		message.obj = deviceInfo;
		try {
			service.clientMessenger.send(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		service.stopScanThread();
	}

}
