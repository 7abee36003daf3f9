package com.pelrerex.sdk.manager.protocol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.manager.e.c_2;

import app.device.callback.DeviceCallback;
import app.device.callback.DeviceHandle;
import app.util.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives one heart-and-breath sleep monitor over GATT for a device session: connects, finds the
 * vendor service (the first non-standard service that has a writable and a notifying
 * characteristic), turns notifications on, sends encoded request packets in 20-byte chunks and
 * waits for the response the subclass hands to {@link #responseHandler} (paired by the head's
 * sequence number). Incoming bytes go to {@link #onDataReceived(byte[])}; state changes and
 * results go to the registered DeviceCallbacks.
 */
public abstract class BaseDeviceManager implements DeviceHandle {
	/** Result status codes of CallbackData. */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAIL = 1;
	public static final int STATUS_NOT_CONNECTED = 2;
	public static final int STATUS_DISCONNECTED = 3;
	public static final int STATUS_TIMEOUT = 4;

	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int CHUNK = 20;
	/** Packet type of a request the app sends. */
	public static final byte TYPE_REQUEST = 2;

	protected final String logTag = getClass().getSimpleName();
	/** Type of the device being connected; set by connect. */
	protected DeviceType deviceInfo;
	protected final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<DeviceCallback> callbacks = new ArrayList<>();

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writeCharacteristic;
	private volatile CONNECTION_STATE state = CONNECTION_STATE.DISCONNECT;
	private boolean loggedIn;
	private Runnable connectTimeout;
	private final LinkedList<byte[]> outgoing = new LinkedList<>();
	private boolean writing;

	/** Matches replies to the request waiting for them, by command code. */
	public final ResponseHandler responseHandler = new ResponseHandler();

	public static final class ResponseHandler {
		private final Object lock = new Object();
		private int waitingKey = -1;
		private c_2 reply;
		private CountDownLatch latch;

		void expect(int key) {
			synchronized (lock) {
				waitingKey = key;
				reply = null;
				latch = new CountDownLatch(1);
			}
		}

		c_2 await(int timeoutMillis) {
			CountDownLatch l;
			synchronized (lock) {
				l = latch;
			}
			try {
				if (l != null) {
					l.await(timeoutMillis, TimeUnit.MILLISECONDS);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			synchronized (lock) {
				c_2 p = reply;
				waitingKey = -1;
				latch = null;
				reply = null;
				return p;
			}
		}

		/** Called by the subclass for every response packet, with the head sequence it answers. */
		public void handle(c_2 packet, int key) {
			synchronized (lock) {
				if (latch != null && (key & 0xFF) == (waitingKey & 0xFF)) {
					reply = packet;
					latch.countDown();
				}
			}
		}

		void cancel() {
			synchronized (lock) {
				if (latch != null) {
					latch.countDown();
				}
			}
		}
	}

	protected BaseDeviceManager(Context context) {
		this.context = context != null ? context.getApplicationContext() : null;
	}

	/** Reassembles and handles the bytes the device notified. */
	public abstract void onDataReceived(byte[] data);

	/** Builds and encodes a request packet: packet type, message type and body. */
	public abstract c_2 createPacket(byte subType, byte msgType, c_2.b_2 body);

	/** The manager that owns the link (the session itself). */
	public abstract BaseDeviceManager getManager();

	/** Logs in once the link is up; the result is reported with type 1000. */
	public abstract void login(String deviceId, int memberId);

	public void registerCallback(DeviceCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void unregisterCallback(DeviceCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	public boolean isConnected() {
		return state == CONNECTION_STATE.CONNECTED && gatt != null && writeCharacteristic != null;
	}

	public DeviceType getDeviceType() {
		return deviceInfo;
	}

	/** Remembers whether the last login succeeded; a failed login drops the link. */
	protected void setLoginState(boolean loggedIn) {
		this.loggedIn = loggedIn;
		if (!loggedIn) {
			disconnect(true);
		}
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** Same as notifyCallback: hands a result to the registered callbacks. */
	protected void postResult(CallbackData data) {
		notifyCallback(data);
	}

	protected boolean isResultOk(CallbackData data) {
		return data != null && data.isSuccess() && data.getResult() != null;
	}

	/** Delivers a result to every registered callback. */
	public void notifyCallback(CallbackData data) {
		List<DeviceCallback> list;
		synchronized (callbacks) {
			list = new ArrayList<>(callbacks);
		}
		for (DeviceCallback cb : list) {
			cb.onResultCallback(data);
		}
	}

	private void setState(CONNECTION_STATE newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		onStateChanged(newState);
	}

	/** Tells the registered callbacks about a new link state. */
	protected void onStateChanged(CONNECTION_STATE newState) {
		Logger.log(logTag + " state " + newState);
		List<DeviceCallback> list;
		synchronized (callbacks) {
			list = new ArrayList<>(callbacks);
		}
		for (DeviceCallback cb : list) {
			cb.onConnectionStateChange(this, newState);
		}
	}

	/**
	 * A request of the given type may be sent only on a connected link; otherwise its callback
	 * gets status 2 (not connected) at once.
	 */
	protected boolean canExecute(short type) {
		if (isConnected()) {
			return true;
		}
		CallbackData data = new CallbackData();
		data.setType(type);
		data.setStatus(STATUS_NOT_CONNECTED);
		notifyCallback(data);
		return false;
	}

	public void connect(String mac, DeviceType type, int timeoutMillis) {
		this.deviceInfo = type;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac) || context == null) {
			setState(CONNECTION_STATE.CONNECTING);
			setState(CONNECTION_STATE.DISCONNECT);
			return;
		}
		closeGatt();
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		setState(CONNECTION_STATE.CONNECTING);
		try {
			gatt = device.connectGatt(context, false, gattCallback);
		} catch (SecurityException e) {
			gatt = null;
		}
		if (gatt == null) {
			setState(CONNECTION_STATE.DISCONNECT);
			return;
		}
		connectTimeout = new Runnable() {
			@Override
			public void run() {
				if (state != CONNECTION_STATE.CONNECTED) {
					Logger.log(logTag + " connect timeout");
					disconnect(true);
				}
			}
		};
		handler.postDelayed(connectTimeout, timeoutMillis > 0 ? timeoutMillis : 10000);
	}

	public void disconnect() {
		disconnect(true);
	}

	public void disconnect(boolean notify) {
		if (connectTimeout != null) {
			handler.removeCallbacks(connectTimeout);
		}
		responseHandler.cancel();
		closeGatt();
		if (notify) {
			setState(CONNECTION_STATE.DISCONNECT);
		} else {
			state = CONNECTION_STATE.DISCONNECT;
		}
	}

	private void closeGatt() {
		synchronized (outgoing) {
			outgoing.clear();
			writing = false;
		}
		writeCharacteristic = null;
		if (gatt != null) {
			try {
				gatt.disconnect();
				gatt.close();
			} catch (SecurityException ignored) {
			}
			gatt = null;
		}
	}

	private static boolean isStandardService(UUID uuid) {
		String s = uuid.toString();
		return s.startsWith("00001800-") || s.startsWith("00001801-") || s.startsWith("0000180a-")
				|| s.startsWith("0000180f-");
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
				try {
					if (!g.discoverServices()) {
						disconnect(true);
					}
				} catch (SecurityException e) {
					disconnect(true);
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				disconnect(true);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				disconnect(true);
				return;
			}
			BluetoothGattCharacteristic write = null;
			BluetoothGattCharacteristic notify = null;
			for (BluetoothGattService service : g.getServices()) {
				if (isStandardService(service.getUuid())) {
					continue;
				}
				BluetoothGattCharacteristic w = null;
				BluetoothGattCharacteristic n = null;
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					int p = c.getProperties();
					if (w == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
						w = c;
					}
					if (n == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
						n = c;
					}
				}
				if (w != null && n != null) {
					write = w;
					notify = n;
					break;
				}
			}
			if (write == null) {
				Logger.log(logTag + " no vendor service");
				disconnect(true);
				return;
			}
			writeCharacteristic = write;
			try {
				g.setCharacteristicNotification(notify, true);
				BluetoothGattDescriptor d = notify.getDescriptor(CLIENT_CONFIG);
				if (d != null) {
					d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					if (g.writeDescriptor(d)) {
						return;
					}
				}
			} catch (SecurityException e) {
				disconnect(true);
				return;
			}
			onLinkReady();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			if (state != CONNECTION_STATE.CONNECTED) {
				onLinkReady();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			synchronized (outgoing) {
				writing = false;
			}
			writeNext();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			byte[] value = characteristic.getValue();
			if (value != null && value.length > 0) {
				onDataReceived(value);
			}
		}
	};

	private void onLinkReady() {
		if (connectTimeout != null) {
			handler.removeCallbacks(connectTimeout);
		}
		setState(CONNECTION_STATE.CONNECTED);
	}

	/** Queues the frame bytes in 20-byte chunks, written one GATT write after the other. */
	protected boolean write(byte[] frame) {
		if (!isConnected()) {
			return false;
		}
		synchronized (outgoing) {
			for (int i = 0; i < frame.length; i += CHUNK) {
				int len = Math.min(CHUNK, frame.length - i);
				byte[] chunk = new byte[len];
				System.arraycopy(frame, i, chunk, 0, len);
				outgoing.add(chunk);
			}
		}
		writeNext();
		return true;
	}

	private void writeNext() {
		byte[] chunk;
		synchronized (outgoing) {
			if (writing || outgoing.isEmpty()) {
				return;
			}
			chunk = outgoing.poll();
			writing = true;
		}
		BluetoothGatt g = gatt;
		BluetoothGattCharacteristic c = writeCharacteristic;
		boolean ok = false;
		if (g != null && c != null) {
			c.setValue(chunk);
			try {
				ok = g.writeCharacteristic(c);
			} catch (SecurityException ignored) {
			}
		}
		if (!ok) {
			synchronized (outgoing) {
				writing = false;
				outgoing.clear();
			}
		}
	}

	private static byte[] bytesOf(c_2 packet) {
		ByteBuffer buffer = packet.e;
		byte[] frame = new byte[buffer.limit()];
		System.arraycopy(buffer.array(), 0, frame, 0, frame.length);
		return frame;
	}

	/**
	 * Sends a request frame and, unless async, waits up to timeoutMillis for the reply: status 0
	 * with the reply message when the device answered with result code 0, 1 when it answered with
	 * another code, 4 when no reply came, 2 when the link is down.
	 */
	protected CallbackData exchange(byte command, c_2.b_2 message, boolean async, int timeoutMillis) {
		CallbackData cd = new CallbackData();
		if (!isConnected()) {
			cd.setStatus(STATUS_NOT_CONNECTED);
			return cd;
		}
		c_2 packet = createPacket(TYPE_REQUEST, command, message);
		if (async) {
			cd.setStatus(write(bytesOf(packet)) ? STATUS_SUCCESS : STATUS_FAIL);
			return cd;
		}
		responseHandler.expect(packet.b.d);
		if (!write(bytesOf(packet))) {
			responseHandler.await(0);
			cd.setStatus(STATUS_FAIL);
			return cd;
		}
		c_2 reply = responseHandler.await(timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT);
		if (reply == null || reply.c == null) {
			cd.setStatus(isConnected() ? STATUS_TIMEOUT : STATUS_DISCONNECTED);
			return cd;
		}
		c_2.b_2 result = reply.c.b;
		if (result instanceof c_2.e_2 && !((c_2.e_2) result).isSuccess()) {
			cd.setStatus(STATUS_FAIL);
		} else {
			cd.setStatus(STATUS_SUCCESS);
		}
		cd.setResult(result);
		return cd;
	}

	/** A request that waits for its response (unless async). */
	protected CallbackData sendRequestWithFlag(byte command, c_2.b_2 body, boolean async) {
		return exchange(command, body, async, DEFAULT_TIMEOUT);
	}

	protected CallbackData sendRequest(byte command, c_2.b_2 body) {
		return exchange(command, body, false, DEFAULT_TIMEOUT);
	}

	/** A request that may take the device a while: the int is how long to wait (ms). */
	protected CallbackData sendTimedRequest(byte command, c_2.b_2 body, int timeoutMillis) {
		return exchange(command, body, false, Math.max(timeoutMillis, DEFAULT_TIMEOUT));
	}
}
