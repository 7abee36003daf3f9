/*
 * Client-side singleton that starts and binds BleService and talks to it over Messengers. Once the
 * service binds, MSG_REGISTER carries replyMessenger in replyTo so the service has somewhere to
 * reply; those replies are handled by ManagerHandler, which reads the callbacks map. Outgoing
 * requests run on a single-thread executor, so they reach the service in call order and off the
 * caller's thread. init must run first, and any request made before onServiceConnected is silently
 * dropped.
 */
package cc.norvaria.sdk.ble.manger;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import cc.norvaria.sdk.ble.utils.ScanResult2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleManager2 implements ServiceConnection {
	
	/**
	 * Built when the class loads. Its constructor creates a Handler with no Looper argument, so
	 * the class must first be touched on a thread that has a Looper, such as the main thread.
	 */
	private static BleManager2 instance = new BleManager2();
	private static Messenger replyMessenger;
	
	Messenger serviceMessenger = null;
	private BleCallback callback;
	/**
	 * Keyed by the listener's class name, so a second instance of the same class replaces the
	 * first.
	 */
	Map callbacks = new HashMap();
	private Application application;
	
	/**
	 * Only one worker thread exists, so queued SendMessageTasks run strictly one after another.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	private BleManager2() {
		replyMessenger = new Messenger(new ManagerHandler(this));
	}
	
	private void bindService() {
		Intent intent = new Intent(application, BleService.class);
		application.startService(intent);
		application.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Returns without sending while the service is unbound, because serviceMessenger stays null
	 * until onServiceConnected.
	 */
	private void sendMessage(Message msg) {
		if (msg == null || serviceMessenger == null) {
			return;
		}
		executor.execute(new SendMessageTask(this, msg));
	}

	public static BleManager2 getInstance() {
		return instance;
	}

	public void init(Application application) {
		this.application = application;
		bindService();
	}

	/**
	 * Wraps the binder first so that sendMessage no longer drops messages, then registers the
	 * reply channel.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		serviceMessenger = new Messenger(service);
		Message message = Message.obtain(null, ServiceHandler.MSG_REGISTER);
		if (message != null) {
			message.replyTo = replyMessenger;
			sendMessage(message);
		}
	}

	/**
	 * Rebinds, so the connection comes back after the service process dies.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		bindService();
	}

	public synchronized void registerCallback(BleCallback callback, boolean isMain) {
		try {
			String key = callback.getClass().getName();
			
			this.callbacks.put(key, callback);
			
			// Only a listener registered with isMain set receives bleDataCallBack.
			if (isMain)
				this.callback = callback;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void unregisterCallback(BleCallback callback) {
		try {
			String key = callback.getClass().getName();
			
			if (this.callbacks.containsKey(key))
				this.callbacks.remove(key);
			
			// Map removal happens before this check, so it still takes effect if this line throws
			// because no main callback is set.
			if (this.callback.getClass().getName().equals(key))
				this.callback = null;
		} catch (Exception e) {

		}
	}

	public void cancelConnect() {
		sendMessage(Message.obtain(null, ServiceHandler.MSG_SCAN));
	}

	public void connectDevice(ScanResult2 result) {
		Message message = Message.obtain(null, ServiceHandler.MSG_BOND);
		message.obj = result;
		sendMessage(message);
	}

	public void disconnect() {
		sendMessage(Message.obtain(null, ServiceHandler.MSG_CLOSE));
	}

	public void setAutoReconnect(boolean autoReconnect) {
		Message message = Message.obtain(null, ServiceHandler.MSG_AUTO_RECONNECT);
		message.obj = Boolean.valueOf(autoReconnect);
		sendMessage(message);
	}

	public void dispatchDataCallBack(int code, int value) {
		// Copied into a local so the null check and the call see the same listener even if
		// unregisterCallback runs in between.
		BleCallback callback = this.callback;
		if (callback != null)
			callback.bleDataCallBack(code, value);
	}
}
