/*
 * Runs classic Bluetooth discovery as a chain link, learning of found devices and the end of
 * discovery through a broadcast receiver. When discovery finishes, it may restart the chain from
 * the head while the cycle deadline is still ahead. Otherwise it unregisters the receiver and
 * reports the stored device, possibly null, through scanFinished.
 */
package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * SPP BT蓝牙扫描
 * */
public class SppScanner extends ABTScanner {
	private static final String TAG = "SppScanner";
	private static final SppScanner instance = new SppScanner();

	public static SppScanner getInstance() {
		return instance;
	}

	private SppScanner() {

	}

	/**
	 * 通过handler处理扫描结束；
	 * */
	private void scanFinish() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// 反注册广播;
				try {
					// One unregister call removes both filter registrations of mReceiver; the
					// catch covers the receiver no longer being registered.
					context.unregisterReceiver(mReceiver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				isRegisterReceivers = false;

				//处理扫描结束。
				listener.scanFinished(BTCanUseDeviceStore.getInstance().getDevice());
				
				//删除扫描到的设备；
				BTCanUseDeviceStore.getInstance().setDevice(null);
			}
		});
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice remoteDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				filterDevice(remoteDevice, "SPP");

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				// isScanning is cleared only here, not in stopScan, so this link counts as busy
				// until the system confirms discovery ended.
				isScanning = false;
				if (isStopScanTask) {
					scanFinish();

				} else {
					if (!isCanEndScan()) {
						startRootScan();
					} else {
						scanFinish();
					}
				}
			}
		}
	};

	private boolean isRegisterReceivers = false;

	@Override
	protected void startScan() {
		if (isScanning) {
			// A stop requested while discovery runs, as when BleScanner hands over with the flag
			// set, cancels discovery after 50 ms.
			if (isStopScanTask) {
				//结束等待；
				handler.postDelayed(stopScanRunnable, 50);
			}
			return;
		}
		isScanning = true;

		// Register the BroadcastReceiver
		if (!isRegisterReceivers) {
			// 注册扫描
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(mReceiver, filter);
			// 注册扫描结束事件
			filter = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(mReceiver, filter);

			isRegisterReceivers = true;
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.startDiscovery();
			}
		});

		// If the chain was already flagged to stop, discovery is cut off after 50 ms instead of a
		// full pass.
		handler.postDelayed(stopScanRunnable,isStopScanTask?50:scan_duration_once);
	}

	private Runnable stopScanRunnable = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	/**
	 * 停止扫描；
	 * */
	@Override
	protected void stopScan() {
		adapter.cancelDiscovery();
		handler.removeCallbacks(stopScanRunnable);
	}
}
