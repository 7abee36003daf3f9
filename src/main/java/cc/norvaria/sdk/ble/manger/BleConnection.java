/*
 * Declares the link operations that DeviceConnector drives. DeviceConnector stores a
 * BleGattManager in a field of this type, so that subclass supplies the behaviour at run time.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public class BleConnection {
	
	/**
	 * Reached through DeviceConnector.startConnect, with BOND from bond() and CONNECT from
	 * connect().
	 */
	protected void connect(CoreConnectManger.ConnectType connectType) {
		throw null;
	}
	
	/**
	 * Called instead of creating a new connection when DeviceConnector already has one.
	 */
	public void update(BluetoothDevice device, DeviceInfo deviceInfo) {
		throw null;
	}
	
	/**
	 * DeviceConnector.release calls close and then release, in that order, before dropping its
	 * reference.
	 */
	public void close() {
		throw null;
	}
	
	protected void release() {
		throw null;
	}

	public void writeSn(String sn) {
		throw null;
	}

	/**
	 * DeviceConnector.cancel forwards here.
	 */
	protected void startScan() {
		throw null;
	}

	/**
	 * DeviceConnector.disconnect forwards here.
	 */
	protected void stopScan() {
		throw null;
	}

	public void pause() {
		throw null;
	}

	public void setEnabled(boolean bool) {
		throw null;
	}

	public void setNotify(boolean bool) {
		throw null;
	}

	public void setIndicate(boolean bool) {
		throw null;
	}

	public void sendCommand(short s, byte[] bytes) {
		throw null;
	}

	public void updateDevice(BluetoothDevice device, DeviceInfo deviceInfo) {
		throw null;
	}

	public void disconnect() {
		throw null;
	}

	public void stopHeartbeat() {
		throw null;
	}

	public void setDeviceName(String name) {
		throw null;
	}

	public void fetchStatus() {
		throw null;
	}

	public void fetchConfig() {
		throw null;
	}

	public void enterDfu() {
		throw null;
	}

	public void setAllSwitches(boolean open) {
		throw null;
	}

	public void setOuterSwitches(boolean open) {
		throw null;
	}

	public void setSwitchesAlternate(boolean open) {
		throw null;
	}
}
