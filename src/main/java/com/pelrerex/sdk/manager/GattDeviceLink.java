package com.pelrerex.sdk.manager;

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

import app.device.callback.DeviceCallback;
import app.device.callback.DeviceHandle;
import app.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives one sleep monitor over GATT for a device manager: connects, finds the vendor service
 * (the first non-standard service that has a writable and a notifying characteristic), turns
 * notifications on, sends request frames in 20-byte chunks and waits for the reply the subclass
 * hands to its reply matcher. Incoming bytes go to {@link #onNotified(byte[])}; state changes and
 * results go to the registered DeviceCallbacks. P is the packet class of the protocol, M the
 * class of a packet's message.
 */
public abstract class GattDeviceLink<P, M> implements DeviceHandle {
	/** Result status codes of CallbackData. */
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAIL = 1;
	public static final int STATUS_NOT_CONNECTED = 2;
	public static final int STATUS_DISCONNECTED = 3;
	public static final int STATUS_TIMEOUT = 4;

	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	protected static final int DEFAULT_TIMEOUT = 3000;
	private static final int CHUNK = 20;
	private final String linkTag = getClass().getSimpleName();
	/** Type of the device being connected; set by connect. */
	protected DeviceType deviceInfo;
	/** Material the device was connected with; the shared type constant takes that of each later look-up. */
	protected int material;
	protected final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<DeviceCallback> callbacks = new ArrayList<>();

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic writeCharacteristic;
	private volatile CONNECTION_STATE state = CONNECTION_STATE.DISCONNECT;
	private Runnable connectTimeout;
	private final LinkedList<byte[]> outgoing = new LinkedList<>();
	private boolean writing;

	/** Matches replies to the request waiting for them, by the key the protocol pairs them with. */
	public static class Replies<P> {
		private final Object lock = new Object();
		private int waitingKey = -1;
		private P reply;
		private CountDownLatch latch;

		void expect(int key) {
			synchronized (lock) {
				waitingKey = key;
				reply = null;
				latch = new CountDownLatch(1);
			}
		}

		P await(int timeoutMillis) {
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
				P p = reply;
				waitingKey = -1;
				latch = null;
				reply = null;
				return p;
			}
		}

		/** Called for every reply packet, with the key it answers. */
		protected void deliver(P packet, int key) {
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

	protected GattDeviceLink(Context context) {
		this.context = context != null ? context.getApplicationContext() : null;
	}

	/** The matcher the subclass hands every reply to. */
	protected abstract Replies<P> replies();

	/** Reassembles and handles the bytes the device notified. */
	protected abstract void onNotified(byte[] data);

	/** Builds and encodes the request packet of a command. */
	protected abstract P buildRequest(byte command, M message);

	/** The encoded bytes of a packet. */
	protected abstract byte[] bytesOf(P packet);

	/** The key the reply to this request is paired by. */
	protected abstract int replyKey(byte command, P packet);

	/** Whether a reply packet has a body. */
	protected abstract boolean hasBody(P reply);

	/** The message in a reply's body (may be null). */
	protected abstract M replyMessage(P reply);

	/** Whether the reply message (may be null) reports a failure (a result code other than 0). */
	protected abstract boolean isFailure(M message);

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
		Logger.log(linkTag + " state " + newState);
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
		this.material = type.getMaterial();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac) || context == null) {
			setState(CONNECTION_STATE.CONNECTING);
			setState(CONNECTION_STATE.DISCONNECT);
			return;
		}
		if (connectTimeout != null) {
			handler.removeCallbacks(connectTimeout);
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
					Logger.log(linkTag + " connect timeout");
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
		replies().cancel();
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
				Logger.log(linkTag + " no vendor service");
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
				onNotified(value);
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

	/**
	 * Sends a request frame and, unless async, waits up to timeoutMillis for the reply: status 0
	 * with the reply message when the device answered with result code 0, 1 when it answered with
	 * another code, 4 when no reply came, 2 when the link is down.
	 */
	protected CallbackData exchange(byte command, M message, boolean async, int timeoutMillis) {
		CallbackData cd = new CallbackData();
		if (!isConnected()) {
			cd.setStatus(STATUS_NOT_CONNECTED);
			return cd;
		}
		P packet = buildRequest(command, message);
		if (async) {
			cd.setStatus(write(bytesOf(packet)) ? STATUS_SUCCESS : STATUS_FAIL);
			return cd;
		}
		replies().expect(replyKey(command, packet));
		if (!write(bytesOf(packet))) {
			replies().await(0);
			cd.setStatus(STATUS_FAIL);
			return cd;
		}
		P reply = replies().await(timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT);
		if (reply == null || !hasBody(reply)) {
			cd.setStatus(isConnected() ? STATUS_TIMEOUT : STATUS_DISCONNECTED);
			return cd;
		}
		M result = replyMessage(reply);
		if (isFailure(result)) {
			cd.setStatus(STATUS_FAIL);
		} else {
			cd.setStatus(STATUS_SUCCESS);
		}
		cd.setResult(result);
		return cd;
	}
}
