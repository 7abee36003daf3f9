/*
 * Finds a glucose meter by the 128-bit service UUID in its advertisement, connects to it, and
 * feeds its data notifications to the DiebetesPlus that scan returned. scan blocks the caller
 * twice on one lock: first on found until scanCallback records a device, then on connected until
 * onServicesDiscovered reports the service. close or a disconnect wakes these waits early. Parsed
 * records go to current, whose datasReady waiter is woken when all records have arrived or the
 * read has failed. init must run before scan.
 */
package com.telnovan.diebetes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.telnovan.constants.Constants;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Finds the glucose meter and opens its GATT link; the returned DiebetesPlus then reads the stored
 * records. init, scan block and throw DiebetesPlusException. close only ends scanning: the link of
 * a DiebetesPlus that scan returned stays open until DiebetesPlus.close.
 *
 * Data characteristic (82d669f4-...) notifications after the 0x05 read command:
 * <pre>
 * 0x05 nL nH                              total number of records n (little endian)
 * 0x06 iL iH vL vH YY MM DD hh mm ss      record i, value v in 0.01 mmol/L, time (YY = year - 2000)
 * </pre>
 * Records come newest first. When n records have arrived the read is finished.
 */
public class DiebetesPlusService {
	private static final String TAG = "DiebetesPlusService";
	public static final UUID SERVICE_UUID = UUID.fromString("6ed025d2-622e-4b18-a14c-12999af2e0a0");
	public static final UUID DATA_UUID = UUID.fromString("82d669f4-3b55-4b00-9241-7cb2c33b13b6");
	private static final byte FRAME_COUNT = 0x05;
	private static final byte FRAME_RECORD = 0x06;

	private Context context;
	private BluetoothAdapter adapter;
	/**
	 * Both timeouts are in seconds, and each bounds one of the two waits in scan separately.
	 */
	private int scanTimeout = 15;// 扫描最长等待时间 秒
	private int connectTimeout = 15;// 连接最长等待时间 秒

	private final Lock lock = new ReentrantLock();
	private final Condition found = lock.newCondition();
	private final Condition connected = lock.newCondition();
	/**
	 * Volatile because the Bluetooth callbacks write these on their own threads while scan reads
	 * them.
	 */
	private volatile BluetoothDevice foundDevice;
	private volatile boolean servicesReady;
	private volatile boolean scanning;
	private volatile boolean closed;

	private BluetoothGatt gatt;
	/**
	 * The DiebetesPlus the GATT callbacks report to; it is set before connecting, so early events
	 * find it.
	 */
	private DiebetesPlus current;
	private String mac;
	private String model;
	/**
	 * While set, a disconnect during a read is not reported as READING_INTERUPTTED.
	 */
	private final AtomicBoolean tryCloseBlueTooth = new AtomicBoolean(false);
	private final StringBuilder log = new StringBuilder();

	public DiebetesPlusService() {
	}

	public void init(Context context) throws DiebetesPlusException {
		// Keeps the application context when there is one, so the service does not hold on to the
		// caller's Activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.BLUETOOTH_NOT_AVAILABLE, "蓝牙不可用或未开启");
		}
		// Clears a close from an earlier session so the next scan can run.
		closed = false;
		tryCloseBlueTooth.set(false);
	}

	/**
	 * Scans for a meter advertising the glucose service, connects and discovers its services.
	 */
	public DiebetesPlus scan() throws DiebetesPlusException {
		if (adapter == null || context == null) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.NOT_INITIALIZED, "未初始化,请先调用init");
		}
		// Reset on every call, so a device or ready flag from an earlier scan never ends these
		// waits.
		foundDevice = null;
		servicesReady = false;
		closed = false;
		lock.lock();
		try {
			scanning = true;
			adapter.startLeScan(scanCallback);
			long left = TimeUnit.SECONDS.toNanos(scanTimeout);
			// awaitNanos returns the time still left, so the loop survives early wakeups without
			// stretching the total wait beyond scanTimeout.
			while (foundDevice == null && !closed && left > 0) {
				left = found.awaitNanos(left);
			}
		} catch (InterruptedException e) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCAN_CANCELED, "扫描被打断");
		} finally {
			// Runs on every exit, including interruption, so scanning always stops before scan
			// goes on.
			stopScan();
			lock.unlock();
		}
		// A close wins even if a device was already found.
		if (closed) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCAN_CANCELED, "扫描已关闭");
		}
		BluetoothDevice device = foundDevice;
		if (device == null) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.SCAN_TIMEOUT, "未扫描到血糖仪");
		}
		mac = device.getAddress();
		model = device.getName();
		log("found " + mac + " " + model);

		closeOldConnectedDevices();
		DiebetesPlus plus = new DiebetesPlus(this);
		current = plus;
		lock.lock();
		try {
			gatt = device.connectGatt(context, false, gattCallback);
			long left = TimeUnit.SECONDS.toNanos(connectTimeout);
			while (!servicesReady && !closed && left > 0) {
				left = connected.awaitNanos(left);
			}
		} catch (InterruptedException e) {
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.CONNECT_ERROR, "连接被打断");
		} finally {
			lock.unlock();
		}
		// A disconnect or a missing service leaves servicesReady false, so the half-open link is
		// dropped and current is cleared before the error is thrown.
		if (!servicesReady || gatt == null) {
			closeOldConnectedDevices();
			current = null;
			throw new DiebetesPlusException(DiebetesServiceExceptionCode.CONNECT_ERROR, "连接血糖仪失败");
		}
		plus.setGatt(gatt);
		plus.isConnected = true;
		return plus;
	}

	/**
	 * Ends a running scan or connect wait. An open link stays with its DiebetesPlus.
	 */
	public void close() {
		lock.lock();
		try {
			closed = true;
			stopScan();
			// Both conditions are signalled because scan may be in either wait.
			found.signalAll();
			connected.signalAll();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Drops the link opened by the last scan, if any.
	 */
	public void closeOldConnectedDevices() {
		BluetoothGatt old = gatt;
		// Cleared before disconnecting, so the service already reads as unconnected while the old
		// link shuts down.
		gatt = null;
		servicesReady = false;
		if (old != null) {
			old.disconnect();
			old.close();
		}
	}

	public AtomicBoolean getTryCloseBlueTooth() {
		return tryCloseBlueTooth;
	}

	public void writeLog() {
		if (Constants.debugLogEnabled) {
			Log.d(TAG, log.toString());
		}
		// The buffer is emptied even when nothing is printed.
		log.setLength(0);
	}

	public String getMac() {
		return mac;
	}

	public String getModel() {
		return model;
	}

	public void setScanTimeout(int seconds) {
		this.scanTimeout = seconds;
	}

	private void stopScan() {
		if (scanning && adapter != null) {
			scanning = false;
			adapter.stopLeScan(scanCallback);
		}
	}

	private void log(String msg) {
		log.append(msg).append('\n');
	}

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Only the first matching device is kept; later results return before taking the lock.
			if (foundDevice != null || !advertisesService(scanRecord)) {
				return;
			}
			lock.lock();
			try {
				foundDevice = device;
				found.signalAll();
			} finally {
				lock.unlock();
			}
		}
	};

	/**
	 * True if the advertising data lists the glucose service among its 128-bit service UUIDs
	 * (AD types 0x06 and 0x07, little endian).
	 */
	static boolean advertisesService(byte[] record) {
		if (record == null) {
			return false;
		}
		int i = 0;
		while (i < record.length - 1) {
			// Each advertising structure is a length byte, then a type byte, then data, where the
			// length counts the type byte plus the data. A length of 0, or a structure running
			// past the end of the record, stops the walk.
			int len = record[i] & 0xff;
			if (len == 0 || i + len >= record.length) {
				break;
			}
			int type = record[i + 1] & 0xff;
			if (type == 0x06 || type == 0x07) {
				// Data runs from i+2 up to i+1+len, so len 17 holds one UUID and len 33 holds two;
				// leftover bytes shorter than 16 are skipped.
				for (int p = i + 2; p + 16 <= i + 1 + len; p += 16) {
					long lsb = 0, msb = 0;
					for (int k = 7; k >= 0; k--) {
						// The 16 bytes are little endian: byte p is the lowest byte of the low
						// half, so each half is built from its last byte down to its first.
						lsb = (lsb << 8) | (record[p + k] & 0xff);
						msb = (msb << 8) | (record[p + 8 + k] & 0xff);
					}
					if (SERVICE_UUID.equals(new UUID(msb, lsb))) {
						return true;
					}
				}
			}
			i += len + 1;
		}
		return false;
	}

	private static void progress(DiebetesPlus device, Status status) {
		try {
			Listener listener = device.getListener();
			Status old = device.getPreStatus();
			// The new status is stored before the listener runs, and any exception from the
			// listener is swallowed so parsing goes on.
			device.setPreStatus(status);
			if (listener != null) {
				listener.onProgress(old, status);
			}
		} catch (Exception e) {
		}
	}

	private static void finish(DiebetesPlus device) {
		device.lock.lock();
		try {
			// Wakes whoever waits on the device's datasReady, holding the device's lock as
			// Condition requires.
			device.datasReady.signalAll();
		} finally {
			device.lock.unlock();
		}
	}

	private static void fail(DiebetesPlus device, DiebetesServiceExceptionCode code, String message) {
		device.setExceptionCode(code);
		device.setErrorMessage(message);
		finish(device);
	}

	private void onData(DiebetesPlus device, byte[] v) {
		if (v == null || v.length == 0) {
			return;
		}
		// A count frame needs 3 bytes: 0x05 0x03 0x00 announces 3 records and restarts the
		// received counter.
		if (v[0] == FRAME_COUNT && v.length >= 3) {
			int count = (v[1] & 0xff) | ((v[2] & 0xff) << 8);
			device.setCount(count);
			device.countNum.set(0);
			// With no records the read finishes at once, since no record frame will arrive to end
			// it.
			if (count == 0) {
				progress(device, new Status(DiebetesPlusStatus.READING_FINISHED, 0, 0));
				finish(device);
			} else {
				progress(device, new Status(DiebetesPlusStatus.READING_START, 0, count));
			}
		} else if (v[0] == FRAME_RECORD && v.length >= 11) {
			int index = (v[1] & 0xff) | ((v[2] & 0xff) << 8);
			// Value bytes 0x2C 0x02 give 556, that is 5.56 mmol/L.
			int value = (v[3] & 0xff) | ((v[4] & 0xff) << 8);
			Calendar c = Calendar.getInstance();
			// clear zeroes the milliseconds. The frame's month is 1-based while Calendar's is
			// 0-based, hence the -1.
			c.clear();
			c.set(2000 + (v[5] & 0xff), (v[6] & 0xff) - 1, v[7] & 0xff, v[8] & 0xff, v[9] & 0xff, v[10] & 0xff);
			device.addData(new DiebetesPlusData(index, value, c.getTime()));
			int n = device.countNum.incrementAndGet();
			int total = device.getCount();
			// The read ends when the received count reaches the announced total, for example on
			// the third record of 3.
			if (n >= total) {
				progress(device, new Status(DiebetesPlusStatus.READING_FINISHED, n, total));
				finish(device);
			} else {
				progress(device, new Status(DiebetesPlusStatus.READING, n, total));
			}
		} else {
			// Any other first byte, or a frame too short for its type, ends the read with
			// DATA_FORMAT_ERROR.
			fail(device, DiebetesServiceExceptionCode.DATA_FORMAT_ERROR, "数据帧错误");
		}
	}

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			log("state " + status + " -> " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// Services are discovered right after connecting; onServicesDiscovered then ends
				// the connect wait.
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				DiebetesPlus device = current;
				if (device != null) {
					device.isConnected = false;
					// A drop during a read fails that read unless tryCloseBlueTooth is set.
					if (device.getIsReading().get() && !tryCloseBlueTooth.get()) {
						fail(device, DiebetesServiceExceptionCode.READING_INTERUPTTED, "读取过程中连接断开");
					}
				}
				lock.lock();
				try {
					// Wakes the connect wait in scan, so a failed connection does not sit out the
					// whole timeout.
					connected.signalAll();
				} finally {
					lock.unlock();
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			lock.lock();
			try {
				// Ready only when discovery succeeded and the glucose service is present.
				servicesReady = status == BluetoothGatt.GATT_SUCCESS && g.getService(SERVICE_UUID) != null;
				connected.signalAll();
			} finally {
				lock.unlock();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			DiebetesPlus device = current;
			// Only the serial number read releases a waiter on readPropertyCondition; other reads
			// are ignored.
			if (device != null && DiebetesPlus.DIEBETES_PLUS_SN_UUID.equals(characteristic.getUuid())) {
				device.readPropertyLock.lock();
				try {
					device.readPropertyCondition.signalAll();
				} finally {
					device.readPropertyLock.unlock();
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
			DiebetesPlus device = current;
			if (device != null && DATA_UUID.equals(characteristic.getUuid())) {
				onData(device, characteristic.getValue());
			}
		}
	};
}
