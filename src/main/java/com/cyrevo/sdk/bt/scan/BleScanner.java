/*
 * Runs timed BLE scans as one shared chain link, passing each result to filterDevice and handing
 * control to the next link when a pass ends.
 */
package com.cyrevo.sdk.bt.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * BLE蓝牙扫描
 * */
@SuppressLint("NewApi")
public class BleScanner extends ABTScanner{
	private static final String TAG = "BleScanner";
	private static final BleScanner instance = new BleScanner();
	
	public static BleScanner getInstance(){
		return instance;
	}
	
	private BleScanner(){
		
	}
	
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback(){
		@Override
		public void onLeScan(BluetoothDevice device, int rssi,
				byte[] scanRecord) {
			filterDevice(device, "BLE");
		}
	};
	/**
	 * 开始蓝牙扫描；
	 * */
	@Override
	protected void startScan(){
		if(isScanning){
			return;
		}
		
		// With the stop flag set the BLE pass is skipped, so the chain still moves on to the next
		// link.
		if(isStopScanTask){
			//直接运行下一个
			nextScan();
			return;
		}
		
		//先通过后再加锁；
		isScanning = true;
		
		handler.post(new Runnable(){
			@Override
			public void run() {
				adapter.startLeScan(leScanCallback);
			}
		});
		
		//结束扫描
		handler.postDelayed(stopScanRunnable, scan_duration_once);
	}
	
	private Runnable stopScanRunnable = new Runnable(){
		@Override
		public void run() {
			stopScan();
		}
	};
	/**
	 * 停止扫描；
	 * */
	@Override
	protected void stopScan(){
		// Reached from the delayed runnable and from filterDevice on a match; removing the pending
		// runnable prevents a second stop, and nextScan always follows, so ending this pass starts
		// the next link.
		adapter.stopLeScan(leScanCallback);
		handler.removeCallbacks(stopScanRunnable);
		isScanning = false;
		nextScan();
	}
}
