/*
 * Owns a single BleConnection for one device, creating it on the first bond or connect and reusing
 * it after that. Link events go to eventListener, and listener holds the ServiceCallback that the
 * service supplied. Every forwarding method does nothing until a connection exists, and again
 * after release.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public class DeviceConnector {

	private Context context;
	private BluetoothDevice device;
	private BleConnection connection;
	private DeviceInfo deviceInfo;
	ServiceCallback listener;


	private ConnectCallback eventListener = new ConnectCallbackImpl(this);
	
	public DeviceConnector(Context context, BluetoothDevice device,
			DeviceInfo deviceInfo, ServiceCallback listener) {
		this.context = context;
		this.device = device;
		this.deviceInfo = deviceInfo;
		this.listener = listener;
	}
	
	/**
	 * Any exception raised while connecting is swallowed, so a failed bond gives the caller no
	 * error.
	 */
	public void bond() {
		try {
			startConnect(CoreConnectManger.ConnectType.BOND);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns without doing anything after release, because device is null then, until
	 * updateDevice supplies a new one.
	 */
	private void startConnect(CoreConnectManger.ConnectType type) {
		if (device == null) {
			return;
		}
		
		// 创建连接实例或更新连接参数
		if (connection == null) {
			connection = new BleGattManager(context, device, deviceInfo, eventListener);
		} else {
			connection.update(device, deviceInfo);
		}
		connection.connect(type);
	}
	
	/**
	 * The connection is closed before it is released. Clearing device means a later bond or
	 * connect returns early until updateDevice is called.
	 */
	public void release() {
		context = null;
		listener = null;
		device = null;
		if (connection != null) {
			connection.close();
			connection.release();
		}
		connection = null;
		deviceInfo = null;
	}

	public void writeSn(String sn) {
		if (connection == null) {
			return;
		}
		connection.writeSn(sn);
		
	}

	/**
	 * Forwards to the connection's startScan.
	 */
	public void cancel() {
		if (connection == null) {
			return;
		}
		connection.startScan();
		
	}

	/**
	 * Forwards to the connection's stopScan.
	 */
	public void disconnect() {
		if (connection == null) {
			return;
		}
		connection.stopScan();
		
	}

	public void connect() {
		try {
			startConnect(CoreConnectManger.ConnectType.CONNECT);
		} catch (Exception e) {
		}
	}

	public void pause() {
		if (connection == null) {
			return;
		}
		connection.pause();
		
	}

	public void setEnabled(boolean bool) {
		if (connection == null) {
			return;
		}
		connection.setEnabled(bool);
		
	}

	public void setNotify(boolean bool) {
		if (connection == null) {
			return;
		}
		connection.setNotify(bool);
		
	}

	public void setIndicate(boolean bool) {
		if (connection == null) {
			return;
		}
		connection.setIndicate(bool);
		
	}

	public void sendCommand(short s, byte[] bytes) {
		if (connection == null) {
			return;
		}
		connection.sendCommand(s, bytes);
		
	}

	/**
	 * Only stores the values. An existing connection sees them at the next bond or connect,
	 * through connection.update.
	 */
	public void updateDevice(BluetoothDevice device2, DeviceInfo deviceInfo2) {
		device = device2;
		deviceInfo = deviceInfo2;
	}

}
