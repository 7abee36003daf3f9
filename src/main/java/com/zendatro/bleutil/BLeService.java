/*
 * Holds one BluetoothGatt and the address it was opened for; connect() opens or reuses it, and the
 * GATT callback forwards each event to the listener that the latest matching call stored. Success
 * is reported only after service discovery, so characteristic calls made from onConnected can find
 * their service. Each listener slot keeps one callback, replaced on every call, and unbinding
 * closes the link.
 */
package com.zendatro.bleutil;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zendatro.bleutil.intf.CharacteristicNotificationCallback;
import com.zendatro.bleutil.intf.ConnectLeDeviceStateCallback;
import com.zendatro.bleutil.intf.ReadCharacteristicCallback;
import com.zendatro.bleutil.intf.ReadRemoteRssiCallback;

import java.util.UUID;

/**
 * Bound service holding the GATT link that LtThermometerApi uses for connect, read, write,
 * notification and RSSI calls.
 */
public class BLeService extends Service {
	private static final String TAG = BLeService.class.getSimpleName();

	/**
	 * LocalBinder lets bound clients in the same process get this service instance directly.
	 */
	private final IBinder mBinder = new LocalBinder();
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Address of the last device connectGatt was opened for; connect() compares against it to
	 * reuse the link, and the connection callbacks report it.
	 */
	private String mBluetoothDeviceAddress;

	private ConnectLeDeviceStateCallback mConnectCB;
	private CharacteristicNotificationCallback mNotifyCB;
	private ReadCharacteristicCallback mReadCB;
	private ReadRemoteRssiCallback mRssiCB;

	public class LocalBinder extends Binder {
		public BLeService getService() {
			return BLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding closes the link, so a later connect() has to open a new GATT client.
		close();
		return super.onUnbind(intent);
	}

	// 初始化适配器
	public boolean initialize() {
		// The adapter is fetched once; false means there is no LE adapter, and connect() then
		// returns false.
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = Tools.getLeAdapter(this);
		}
		return mBluetoothAdapter != null;
	}

	// 连接设备
	public boolean connect(String address, ConnectLeDeviceStateCallback cb) {
		// The callback is stored before the checks, so even a failed call replaces the previous
		// listener.
		this.mConnectCB = cb;
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// Same address with a live GATT object: reconnect on it instead of opening a second
		// client.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		// Closing first keeps at most one GATT client; autoConnect false asks for a direct
		// connection attempt.
		close();
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	// 断开连接
	public void disconnect() {
		if (mBluetoothGatt != null) {
			// Keeps the GATT object so that connect() with the same address can resume it; close()
			// discards it.
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
	}

	/**
	 * Null when there is no link, the service was not discovered, or the characteristic is absent.
	 */
	private BluetoothGattCharacteristic getCharacteristic(UUID serUuid, UUID chaUuid) {
		if (mBluetoothGatt == null) {
			return null;
		}
		BluetoothGattService service = mBluetoothGatt.getService(serUuid);
		if (service == null) {
			return null;
		}
		return service.getCharacteristic(chaUuid);
	}

	// 订阅
	public boolean setCharacteristicNotification(UUID serUuid, UUID chaUuid, boolean enable,
			CharacteristicNotificationCallback cb) {
		this.mNotifyCB = cb;
		BluetoothGattCharacteristic characteristic = getCharacteristic(serUuid, chaUuid);
		if (characteristic == null) {
			return false;
		}
		// The local switch only routes notifications to this client; the device sends them once
		// the configuration descriptor is written.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enable);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BLEstr.CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			return mBluetoothGatt.writeDescriptor(descriptor);
		}
		// Without the descriptor, the local switch alone counts as success.
		return true;
	}

	// 读
	public boolean readCharacteristic(UUID serUuid, UUID chaUuid, ReadCharacteristicCallback cb) {
		this.mReadCB = cb;
		BluetoothGattCharacteristic characteristic = getCharacteristic(serUuid, chaUuid);
		if (characteristic == null) {
			// A missing characteristic is reported through the callback at once, with a null value
			// and false, so a caller waiting for the read still hears back.
			if (cb != null) {
				cb.onCharacteristicRead(chaUuid, null, false);
			}
			return false;
		}
		return mBluetoothGatt.readCharacteristic(characteristic);
	}

	// 写
	public boolean writeCharacteristic(UUID serUuid, UUID chaUuid, byte[] val) {
		BluetoothGattCharacteristic characteristic = getCharacteristic(serUuid, chaUuid);
		if (characteristic == null) {
			return false;
		}
		characteristic.setValue(val);
		// The return value only says whether the write was started; no write-completion callback
		// is forwarded.
		return mBluetoothGatt.writeCharacteristic(characteristic);
	}

	// 读信号强度
	public boolean getRssiVal(ReadRemoteRssiCallback cb) {
		this.mRssiCB = cb;
		if (mBluetoothGatt == null) {
			return false;
		}
		return mBluetoothGatt.readRemoteRssi();
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Discovery runs before anything is reported; onConnected comes from
			// onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				if (mConnectCB != null) {
					mConnectCB.onDisconnected(mBluetoothDeviceAddress);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (mConnectCB == null) {
				return;
			}
			// A failed discovery is reported as a disconnect, so callers see only two outcomes.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mConnectCB.onConnected(mBluetoothDeviceAddress);
			} else {
				mConnectCB.onDisconnected(mBluetoothDeviceAddress);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (mReadCB != null) {
				mReadCB.onCharacteristicRead(characteristic.getUuid(), characteristic.getValue(),
						status == BluetoothGatt.GATT_SUCCESS);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Notifications from every subscribed characteristic go to the single latest
			// notification callback; the UUID tells them apart.
			if (mNotifyCB != null) {
				mNotifyCB.onCharacteristicChanged(characteristic.getUuid(), characteristic.getValue());
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (mRssiCB != null) {
				mRssiCB.onReadRemoteRssi(rssi, status == BluetoothGatt.GATT_SUCCESS);
			}
		}
	};
}
