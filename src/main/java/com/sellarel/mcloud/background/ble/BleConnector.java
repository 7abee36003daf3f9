package com.sellarel.mcloud.background.ble;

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
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.DeviceConnection;
import com.sellarel.mcloud.background.abHelper.DeviceController;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * BLE counterpart of BluetoothConnector2. It scans for devices whose names match the requested
 * type, connects over GATT and exposes the link as streams: notifications of the device's notify
 * characteristic feed the input stream, and the output stream writes the write characteristic in
 * 20-byte chunks (GattWriter). Progress goes to the handler with the same codes as the classic
 * connector: 1002 search started, 12288 device found ("name|address"), 12289 nothing found,
 * 12290 search finished, 1011 connecting, 1012 connected, 1013 connect failed, 1014 disconnected.
 */
public class BleConnector implements DeviceController, DeviceConnection {

	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	private static final long SCAN_PERIOD = 10000L;
	private static final long CONNECT_TIMEOUT = 15000L;

	private final Handler handler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private Context context;
	private int deviceType;
	private final List<String> foundAddresses = new ArrayList<>();
	private boolean scanning;

	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic notifyChar;
	private BluetoothGattCharacteristic writeChar;
	private GattWriter writer;
	private PipedInputStream input;
	private PipedOutputStream pipe;
	private final Object connectLock = new Object();
	private volatile int connectResult;
	private volatile boolean connected;
	private String address;

	public BleConnector(Handler handler) {
		this.handler = handler;
	}

	private void post(int what, int arg2, Object obj) {
		post(what, arg2, obj, 0);
	}

	private void post(int what, int arg2, Object obj, long delay) {
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what);
		msg.arg1 = (deviceType << 16) | BFactory.resolveCode(deviceType);
		msg.arg2 = arg2;
		msg.obj = obj;
		handler.sendMessageDelayed(msg, delay);
	}

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			String name = device.getName();
			if (name == null)
				return;
			if (BFactory.matchDeviceId(BFactory.getDeviceType(deviceType), name) == -1)
				return;
			synchronized (foundAddresses) {
				if (foundAddresses.contains(device.getAddress()))
					return;
				foundAddresses.add(device.getAddress());
			}
			post(12288, device.getBondState(), name + "|" + device.getAddress());
		}
	};

	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			stopScanning();
			int found;
			synchronized (foundAddresses) {
				found = foundAddresses.size();
			}
			post(found == 0 ? 12289 : 12290, 0, null);
		}
	};

	private void stopScanning() {
		mainHandler.removeCallbacks(stopScan);
		if (scanning && adapter != null) {
			adapter.stopLeScan(scanCallback);
		}
		scanning = false;
	}

	@Override
	public int cancel() {
		stopScanning();
		return 0;
	}

	@Override
	public int connectDevice(DeviceType type, String address) {
		if (adapter == null)
			return -2;
		deviceType = BFactory.getDeviceCode(type);
		stopScanning();
		synchronized (foundAddresses) {
			foundAddresses.clear();
		}
		post(1002, 1, null);
		scanning = adapter.startLeScan(scanCallback);
		if (!scanning) {
			post(12289, 0, null);
			return -1;
		}
		mainHandler.postDelayed(stopScan, SCAN_PERIOD);
		return 0;
	}

	@Override
	public int reconnectDevice(DeviceType type, String address) {
		return connectDevice(type, address);
	}

	@Override
	public int initContext(Context context) {
		this.context = context;
		return 0;
	}

	@Override
	public int releaseContext(Context context) {
		cancel();
		close();
		this.context = null;
		return 0;
	}

	@Override
	public boolean isAvailable(String mac) {
		return BluetoothUtils.isValidAddress(mac) && !BFactory.isEnabled();
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				boolean wasConnected = connected;
				connected = false;
				finishConnect(-3);
				if (wasConnected) {
					post(1014, adapter != null && adapter.isEnabled() ? 0 : 1, address);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS || !findCharacteristics(g)) {
				finishConnect(-4);
				return;
			}
			g.setCharacteristicNotification(notifyChar, true);
			BluetoothGattDescriptor d = notifyChar.getDescriptor(CCCD);
			if (d != null) {
				d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				g.writeDescriptor(d);
			} else {
				finishConnect(0);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			finishConnect(status == BluetoothGatt.GATT_SUCCESS ? 0 : -5);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			PipedOutputStream p = pipe;
			byte[] value = c.getValue();
			if (p == null || value == null)
				return;
			try {
				p.write(value);
				p.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			GattWriter w = writer;
			if (w == null)
				return;
			synchronized (w) {
				w.acknowledge(acked + 1);
				acked++;
				w.notifyAll();
			}
		}
	};

	private int acked;

	/** The first service with both a notify and a write characteristic carries the device link. */
	private boolean findCharacteristics(BluetoothGatt g) {
		for (BluetoothGattService s : g.getServices()) {
			BluetoothGattCharacteristic n = null, w = null;
			for (BluetoothGattCharacteristic c : s.getCharacteristics()) {
				int p = c.getProperties();
				if (n == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0)
					n = c;
				if (w == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
					w = c;
			}
			if (n != null && w != null) {
				notifyChar = n;
				writeChar = w;
				return true;
			}
		}
		return false;
	}

	private void finishConnect(int result) {
		synchronized (connectLock) {
			connectResult = result;
			connectLock.notifyAll();
		}
	}

	@Override
	public int connect(DeviceType type, String address) {
		if (!BluetoothUtils.isValidAddress(address) || adapter == null || context == null)
			return -1;
		deviceType = BFactory.getDeviceCode(type);
		stopScanning();
		this.address = address;
		post(1011, 0, address);
		BluetoothDevice device = adapter.getRemoteDevice(address);
		int result;
		synchronized (connectLock) {
			connectResult = 1;
			acked = 0;
			gatt = device.connectGatt(context, false, gattCallback);
			try {
				long end = System.currentTimeMillis() + CONNECT_TIMEOUT;
				while (connectResult == 1 && System.currentTimeMillis() < end) {
					connectLock.wait(Math.max(1, end - System.currentTimeMillis()));
				}
			} catch (InterruptedException e) {
				connectResult = -6;
			}
			result = connectResult == 1 ? -2 : connectResult;
		}
		if (result != 0 || gatt == null) {
			close();
			post(1013, 0, address);
			return -3;
		}
		try {
			input = new PipedInputStream(4096);
			pipe = new PipedOutputStream(input);
		} catch (IOException e) {
			close();
			post(1013, 0, address);
			return -3;
		}
		writer = new GattWriter(gatt, writeChar);
		connected = true;
		// 500 ms late, as BluetoothConnector2 does: the channel's threads are running by the time
		// the client answers the connection with its first command
		post(1012, 0, address, 500);
		return 0;
	}

	@Override
	public synchronized int close() {
		connected = false;
		if (writer != null) {
			writer.close();
			writer = null;
		}
		if (pipe != null) {
			try {
				pipe.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			pipe = null;
		}
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
		return 0;
	}

	@Override
	public InputStream getInputStream() {
		return input;
	}

	@Override
	public OutputStream getOutputStream() {
		return writer;
	}
}
