/*
 * Drops the BLE connection through ProtocolUtils and calls IResult.onFinished once the link is
 * gone or a timeout passes. start() registers the listener, arms a 5-second timeout and then asks
 * ProtocolUtils to disconnect. Whichever comes first, the disconnect event or the timeout, ends
 * the task. On a disconnect event the timeout is cancelled and onFinished is delayed by one more
 * second. Nulling iResult after the call keeps the client from being notified twice.
 */
package com.solmeza.multi.dfu.task;

import android.bluetooth.BluetoothGatt;

import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.dfu.utils.DFULog;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.TimeOutTaskManager;

public class DFUDisconnectTask {

	public interface IResult {
		void onFinished();
	}

	private boolean isDoing = false;

	private IResult iResult;

	/**
	 * Id returned by TimeOutTaskManager for the 5-second timeout; -1 until one has been started.
	 */
	private int mTimeoutTaskId = -1;

	private void finished() {
		DFULog.i("IDO_BLE_DFU", "[DFUDisconnectTask] finished");
		release();
	}

	private void release() {
		isDoing = false;
		ProtocolUtils.getInstance().removeListener(mBleListenerCallBack);
	}

	private void startTimeOutTask() {
		mTimeoutTaskId = TimeOutTaskManager.startTask(new TimeOutTaskManager.ITimeOut() {

			@Override
			public void onTimeOut() {
				DFULog.e("IDO_BLE_DFU", "[DFUDisconnectTask] onTimeOut");
				finished();
				if (iResult != null) {
					iResult.onFinished();
					iResult = null;
				}
			}
		}, 5000);
	}

	public void start(IResult iResult) {
		if (isDoing) { // ignore
			DFULog.e("IDO_BLE_DFU",
					"[DFUDisconnectTask] is in doing state, ignore this action");
			return;
		} else {
			DFULog.i("IDO_BLE_DFU", "[DFUDisconnectTask] start");
		}

		this.iResult = iResult;
		isDoing = true;
		ProtocolUtils.getInstance().setBleListener(mBleListenerCallBack);
		// Armed before setUnConnect so mTimeoutTaskId is already set when a disconnect event tries
		// to cancel it.
		startTimeOutTask();
		ProtocolUtils.getInstance().setUnConnect();

		BleManager.getInstance().unConnect = false;
	}

	public void stop() {
		if (!isDoing) { // ignore
			return;
		}

		DFULog.i("IDO_BLE_DFU", "[DFUDisconnectTask] stop");
		TimeOutTaskManager.stopTask(mTimeoutTaskId);
		release();
	}

	private AppBleListener mBleListenerCallBack = new AppBleListener() {

		@Override
		public void onBLEConnected(BluetoothGatt gatt) {
		}

		@Override
		public void onBLEDisConnected(String address) {
			DFULog.i("IDO_BLE_DFU", "[DFUDisconnectTask] onConnectBreak");
			TimeOutTaskManager.stopTask(mTimeoutTaskId);
			finished();

			// Reports after a further 1000 ms; on the disconnect path, only this delayed step
			// notifies the client.
			TimeOutTaskManager.startTask(new TimeOutTaskManager.ITimeOut() {

				@Override
				public void onTimeOut() {
					finished();
					if (iResult != null) {
						iResult.onFinished();
						iResult = null;
					}
				}
			}, 1000);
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
		}

		@Override
		public void onBlueToothError(final int errorCode) {
		}

		@Override
		public void onInDfuMode(BleDevice bleDevice) {
		}
	};
}
