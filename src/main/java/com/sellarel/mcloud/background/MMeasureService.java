/*
 * Runs as a bound Android service that drives measuring devices in the background, taking requests
 * through a Messenger wrapped around MeasureHandler and answering through replyMessenger.
 * Per-device records sit in stateMap keyed by parent type, but there is only one connector and one
 * decoder channel, so opening a device replaces whatever connector was active. Open paths fetch a
 * driver from BFactory, bind it to this service, then connect or reconnect; openChild instead
 * moves to the child driver and starts a channel. Teardown runs releaseDevice, then
 * cancelConnection, then drops the map entry, and a partial wake lock is held from creation until
 * release or destroy.
 */
package com.sellarel.mcloud.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.CommandChannel;
import com.sellarel.mcloud.background.abHelper.DeviceController;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于在后台进行测量，可连接多个设备
 */
public class MMeasureService extends Service {

	/**
	 * Rebuilt on every bind and rebind, always around the same handler.
	 */
	private Messenger localMessenger = null;

	Handler handler = new MeasureHandler(this);
	/**
	 * 用来回复的Messenger，每次重新连接回更新
	 */
	Messenger replyMessenger = null;
	/**
	 * 当前测量的设备<deviceCode, deviceInfo>
	 */
	Map<DeviceType, DeviceInfo2> stateMap = new HashMap<DeviceType, DeviceInfo2>();

	/**
	 * Driver of the device being handled now; set to null by cancelConnection.
	 */
	DeviceController connector;

	/**
	 * Decoder for the opened child; only openChild sets it and releaseDevice clears it.
	 */
	CommandChannel channel;

	final int toResultCode(DeviceType deviceType) {
		// Default for DISCONNECTED, PROBING, FOUND and RESEARCH, and for a type with no stateMap
		// entry.
		int resultCode = 1001;

		MeasureState state = getState(deviceType);
		switch (state) {
		case SEARCHING: // 正在努力配对中，请稍候...
			resultCode = 1002;
			break;
		case OPENING: // 正在开启中，请稍候...
			resultCode = 1011;
			break;
		// For example, a record in OPENED gives 1012.
		case OPENED: // 正在测量，请不要移动设备
			resultCode = 1012;
			break;
		}

		return resultCode;

	}

	/**
	 * To send message to activity.
	 * 
	 * @return 0 if sent or no reply messenger, -1 if sending failed
	 */
	final int sendMessage(int what, int arg1, int arg2, Object obj) {
		// With no client bound the message is dropped, and it still counts as sent.
		if (replyMessenger == null)
			return 0;

		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;

		try {
			replyMessenger.send(msg);
			return 0;
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return -1;
	}

	final void notifyDisconnected(DeviceType deviceType) {
		// Reports code 1008 in arg2 before the record is torn down, while the device code can
		// still be reported.
		sendMessage(100, BFactory.getDeviceCode(deviceType), 1008, null);
		removeDevice(deviceType);
	}

	/**
	 * 尝试开启设备
	 *
	 * @param deviceType
	 * @param childType
	 * @param mac
	 * @param deviceCode
	 */
	final void openChild(DeviceType deviceType, DeviceType childType, String mac, int deviceCode) {

		String msg = "open +" + mac + ",child=" + childType;
		// 断开设备连接
		if (connector != null) {
			// The previous connector must stop before the child driver takes its place.
			connector.cancel();
		}

		/**
		 * 强制修改connector进行测量
		 */
		connector = BFactory.getDriver(childType);

		/**
		 * 如果仍为空，则放弃
		 */
		if (connector == null) {
			notifyDisconnected(childType);
			return;
		}

		/**
		 * 绑定系统服务
		 */
		connector.initContext(this);

		channel = BFactory.getOrCreateDecoder(childType);

		if (channel == null) {
			// Without a channel the stored parent-to-child mapping is left unchanged.
			return;
		}
		channel.init(mac, deviceCode);

		// 更新缓存
		BFactory.putStoredValue(BFactory.getDeviceCode(deviceType), BFactory.getDeviceCode(childType));
	}

	final void startProbe(DeviceType deviceType, String deviceId) {
		connector = BFactory.getDriver(deviceType);
		if (connector == null) {
			notifyDisconnected(deviceType);
			return;
		}
		connector.initContext(this);

		// Unlike openDevice, this path asks the driver to reconnect rather than to start a new
		// pairing.
		connector.reconnectDevice(deviceType, deviceId);
	}

	/**
	 * Reads deviceInfo.childType before the null check on deviceInfo, so a null argument fails here while
	 * a channel exists.
	 */
	final void releaseDevice(DeviceInfo2 deviceInfo) {
		if (channel != null) {
			channel.uninit();
			BFactory.clearDecoder(deviceInfo.childType);
			channel = null;
		}

		if (deviceInfo != null) {
			deviceInfo.tag = null;
			deviceInfo.state = MeasureState.DISCONNECTED;
			// 更新缓存设备
			BFactory.putStoredValue(BFactory.getDeviceCode(deviceInfo.type), 0);
		}

		// releaseWakeLock sets the field to null, so the next acquire builds a new lock.
		releaseWakeLock();
	}

	@Override
	public IBinder onBind(Intent intent) {
		localMessenger = new Messenger(handler);
		return localMessenger.getBinder();
	}

	@Override
	public void onCreate() {
		BFactory.init(this, handler);
		// Keeps the CPU running with the screen off so measuring continues in the background.
		acquireWakeLock();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		releaseWakeLock();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onRebind(Intent intent) {
		localMessenger = new Messenger(handler);
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// From here on sendMessage returns 0 without sending; returning true asks for onRebind on
		// later binds.
		replyMessenger = null;
		return true;
	}

	private PowerManager.WakeLock wakeLock;

	final void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
		}
		wakeLock.acquire();
	}

	/**
	 * To remove or stop specify device
	 * 
	 * @param deviceType
	 */
	final void removeDevice(DeviceType deviceType) {
		DeviceInfo2 deviceInfo = stateMap.get(deviceType);
		if (deviceInfo != null) {
			// Channel and state are reset first; cancelConnection then uses deviceInfo.type to
			// clear the cached driver.
			releaseDevice(deviceInfo); // 释放设备
			cancelConnection(deviceInfo);
			// 清除所有配置
			stateMap.remove(deviceInfo.type);
		}
	}

	/**
	 * 用主设备配对
	 */
	final void openDevice(DeviceType deviceType, String deviceId) {
		/**
		 * 强制修改connector进行测量
		 */
		connector = BFactory.getDriver(deviceType);

		/**
		 * 如果仍为空，则放弃
		 */
		if (connector == null) {
			notifyDisconnected(deviceType);
			return;
		}

		/**
		 * 绑定系统服务
		 */
		connector.initContext(this);

		/**
		 * 如果成功绑定系统服务，开始配对
		 */
		connector.connectDevice(deviceType, deviceId);
	}

	final void cancelConnection(DeviceInfo2 deviceInfo) {
		/**
		 * 关闭与当前设备的连接
		 */
		if (connector != null) {
			connector.cancel();
			connector.releaseContext(this);
			connector = null;

			// The cached driver is cleared only when a connector was active.
			BFactory.clearDriver(deviceInfo.type);
		}

		if (deviceInfo != null)
			deviceInfo.address = null;
	}

	final MeasureState getState(DeviceType deviceType) {
		DeviceInfo2 deviceInfo = stateMap.get(deviceType);
		// A type with no record reads as DISCONNECTED.
		MeasureState state = deviceInfo == null ? MeasureState.DISCONNECTED : deviceInfo.state;

		String msg = "^_^ getState -, dev=" + deviceType + ", info=" + deviceInfo + ",remain size=" + stateMap.size() + "mStateMap=" + stateMap.hashCode();
		return state;
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * States kept in DeviceInfo2.state; toResultCode gives SEARCHING, OPENING and OPENED codes of
	 * their own.
	 */
	public enum MeasureState {
		DISCONNECTED, PROBING, SEARCHING, FOUND, RESEARCH, OPENING, OPENED
	}
}
