package com.pelrerex.sdk.manager.base;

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
import com.pelrerex.sdk.manager.protocol.BasePacket;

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
 * Drives one sleep-monitor over GATT for a device manager subclass: connects, finds the vendor
 * service (the first non-standard service that has a writable and a notifying characteristic),
 * turns notifications on, sends request frames in 20-byte chunks and waits for the reply the
 * subclass hands to {@link #responseHandler}. Incoming bytes go to {@link #onData(byte[])};
 * state changes and results go to the registered DeviceCallbacks.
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

	protected final String tag = getClass().getSimpleName();
	protected final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<DeviceCallback> callbacks = new ArrayList<>();

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writeCharacteristic;
	private volatile CONNECTION_STATE state = CONNECTION_STATE.DISCONNECT;
	private DeviceType deviceType;
	private String deviceId;
	private Runnable connectTimeout;
	private final LinkedList<byte[]> outgoing = new LinkedList<>();
	private boolean writing;

	/** Matches replies to the request waiting for them, by command code. */
	public final ResponseHandler responseHandler = new ResponseHandler();

	public static final class ResponseHandler {
		private final Object lock = new Object();
		private int waitingKey = -1;
		private BasePacket reply;
		private CountDownLatch latch;

		void expect(int key) {
			synchronized (lock) {
				waitingKey = key;
				reply = null;
				latch = new CountDownLatch(1);
			}
		}

		BasePacket await(int timeoutMillis) {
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
				BasePacket p = reply;
				waitingKey = -1;
				latch = null;
				reply = null;
				return p;
			}
		}

		/** Called by the subclass for every reply frame, with the key it answers. */
		public void onResponse(BasePacket packet, int key) {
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
	public abstract void onData(byte[] data);

	/** Builds the frame of a request: header type, command code and message. */
	public abstract BasePacket createPacket(byte type, byte command, BasePacket.Message body);

	/** Runs the login exchange once the link is up; its result is reported with type 1000. */
	public abstract void setUserConfig(String user, int userId);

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
		return deviceType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void login(String deviceId, int userId) {
		this.deviceId = deviceId;
		setUserConfig(deviceId, userId);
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
		Logger.log(tag + " state " + newState);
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
	protected boolean checkFeature(short type) {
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
		this.deviceType = type;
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
					Logger.log(tag + " connect timeout");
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
				Logger.log(tag + " no vendor service");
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
				onData(value);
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

	private static byte[] bytesOf(BasePacket packet) {
		ByteBuffer buffer = packet.data;
		byte[] frame = new byte[buffer.limit()];
		System.arraycopy(buffer.array(), 0, frame, 0, frame.length);
		return frame;
	}

	/**
	 * Sends a request frame and, unless async, waits up to timeoutMillis for the reply: status 0
	 * with the reply message when the device answered with result code 0, 1 when it answered with
	 * another code, 4 when no reply came, 2 when the link is down.
	 */
	protected CallbackData exchange(byte command, BasePacket.Message message, boolean async, int timeoutMillis) {
		CallbackData cd = new CallbackData();
		if (!isConnected()) {
			cd.setStatus(STATUS_NOT_CONNECTED);
			return cd;
		}
		BasePacket packet = createPacket(BasePacket.TYPE_REQUEST, command, message);
		if (async) {
			cd.setStatus(write(bytesOf(packet)) ? STATUS_SUCCESS : STATUS_FAIL);
			return cd;
		}
		responseHandler.expect(command);
		if (!write(bytesOf(packet))) {
			responseHandler.await(0);
			cd.setStatus(STATUS_FAIL);
			return cd;
		}
		BasePacket reply = responseHandler.await(timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT);
		if (reply == null || reply.body == null) {
			cd.setStatus(isConnected() ? STATUS_TIMEOUT : STATUS_DISCONNECTED);
			return cd;
		}
		BasePacket.Message result = reply.body.message;
		if (result instanceof BasePacket.Response && !((BasePacket.Response) result).isSuccess()) {
			cd.setStatus(STATUS_FAIL);
		} else {
			cd.setStatus(STATUS_SUCCESS);
		}
		cd.setResult(result);
		return cd;
	}

	/** A command with no parameters. */
	protected CallbackData sendCommand(byte command, boolean async) {
		return exchange(command, new BasePacket.Message(), async, DEFAULT_TIMEOUT);
	}

	protected CallbackData sendRequest(byte command, BasePacket.Message message) {
		return exchange(command, message, false, DEFAULT_TIMEOUT);
	}

	protected CallbackData sendPayload(byte command, BasePacket.Message message, boolean async) {
		return exchange(command, message, async, DEFAULT_TIMEOUT);
	}

	/** A command whose parameter is one 4-byte value. */
	protected CallbackData sendValue(byte command, final int value) {
		return exchange(command, new BasePacket.Message() {
			@Override
			public ByteBuffer write(ByteBuffer buffer) {
				buffer.putInt(value);
				return buffer;
			}
		}, false, DEFAULT_TIMEOUT);
	}

	/** A request that may take the device a while: the int is how long to wait for the reply (ms). */
	protected CallbackData sendWithMode(byte command, BasePacket.Message message, int timeoutMillis) {
		return exchange(command, message, false, Math.max(timeoutMillis, DEFAULT_TIMEOUT));
	}
}
