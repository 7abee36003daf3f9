/*
 * Connects to a BLE device through ProtocolUtils for the firmware-update flow and reports one
 * outcome through IResult. start() stores the callback, registers mBleListenerCallBack and asks
 * ProtocolUtils to connect. The first terminal listener event releases the task and then notifies
 * the client. A connected event maps to onConnectSuccess; a disconnect, connect timeout or
 * Bluetooth error maps to onConnectFailed; a device reporting DFU mode maps to onAlreadyInDfuMode.
 * stop() only detaches the listener, so the client gets no callback for that attempt.
 */
package com.solmeza.multi.dfu.task;

import android.bluetooth.BluetoothGatt;

import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.dfu.utils.DFULog;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

public class DFUConnectTask {

	public interface IResult {
		void onConnectSuccess();

		void onConnectFailed();

		void onAlreadyInDfuMode();
	}

	/**
	 * True from start() until finished() or stop(); while it is set, further start() calls are
	 * dropped, so one instance runs one attempt at a time.
	 */
	private boolean isDoing = false;

	private IResult iResult;

	private void finished() {
		DFULog.i("IDO_BLE_DFU", "[DFUConnectTask] finished");
		release();
	}

	private void release() {
		isDoing = false;
		ProtocolUtils.getInstance().removeListener(mBleListenerCallBack);
	}

	public void start(IResult iResult, BleDevice bleDevice) {
		if (isDoing) { // ignore
			DFULog.e("IDO_BLE_DFU",
					"[DFUConnectTask] is in doing state, ignore this action");
			return;
		} else {
			DFULog.i("IDO_BLE_DFU", "[DFUConnectTask] start");
		}

		this.iResult = iResult;
		isDoing = true;

		ProtocolUtils.getInstance().setBleListener(mBleListenerCallBack);

		BleManager.getInstance().unConnect = false;
		ProtocolUtils.getInstance().connect(bleDevice);
	}

	public void stop() {
		if (!isDoing) { // ignore
			return;
		}

		DFULog.i("IDO_BLE_DFU", "[DFUConnectTask] stop");
		release();
	}

	private AppBleListener mBleListenerCallBack = new AppBleListener() {

		@Override
		public void onBLEConnected(BluetoothGatt gatt) {
			DFULog.i("IDO_BLE_DFU", "[DFUConnectTask] onConnectSuccess");
			// Released before the client is notified, so isDoing is already false and the listener
			// already removed if the callback starts a new attempt.
			finished();

			if (iResult != null) {
				iResult.onConnectSuccess();
				// Cleared so a later event from the same attempt cannot report a second outcome.
				iResult = null;
			}
		}

		@Override
		public void onBLEDisConnected(String address) {
			DFULog.e("IDO_BLE_DFU", "[DFUConnectTask] onConnectFailed");
			finished();

			if (iResult != null) {
				iResult.onConnectFailed();
				iResult = null;
			}
		}

		@Override
		public void onBLEConnecting(String address) {
		}

		@Override
		public void onServiceDiscover(BluetoothGatt bluetoothGatt, int state) {
		}

		@Override
		public void onDataSendTimeOut(byte[] data) {
		}

		@Override
		public void onBLEConnectTimeOut() {
			DFULog.e("IDO_BLE_DFU", "[DFUConnectTask] onConnectFailed");
			finished();

			if (iResult != null) {
				iResult.onConnectFailed();
				iResult = null;
			}
		}

		@Override
		public void onBlueToothError(final int errorCode) {
			DFULog.e("IDO_BLE_DFU", "[DFUConnectTask] onConnectFailed");
			finished();

			if (iResult != null) {
				iResult.onConnectFailed();
				iResult = null;
			}
		}

		@Override
		public void onInDfuMode(BleDevice bleDevice) {
			DFULog.e("IDO_BLE_DFU", "[DFUConnectTask] onInDfuMode");
			finished();

			if (iResult != null) {
				iResult.onAlreadyInDfuMode();
				iResult = null;
			}
		}
	};
}
