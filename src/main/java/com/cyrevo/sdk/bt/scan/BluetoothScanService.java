/*
 * Singleton entry point that builds the scanner chain and starts or stops it as a whole. init must
 * run before startScan or stopScan, since both use the scanners and listener it sets.
 */
package com.cyrevo.sdk.bt.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.cyrevo.sdk.bt.IDeviceFilter;
import com.cyrevo.sdk.bt.InnerScanListener;

/**
 * 蓝牙扫描服务类
 * 使用单例模式；
 * */
@SuppressLint("NewApi")
public class BluetoothScanService {
	private static final String TAG = "BluetoothScanService";
	
	private BleScanner bleScanner;
	private SppScanner sppScanner;
	private InnerScanListener listener;
	
	private static final BluetoothScanService instance = new BluetoothScanService();
	
	public static BluetoothScanService getInstance(){
		return instance;
	}
	
	private BluetoothScanService(){
		
	}
	/**
	 * 判断是否支持BLE蓝牙；
	 * */
	private boolean isCanLeScan(){
		// API level 18 is where LE scanning through BluetoothAdapter.startLeScan became available.
		return Build.VERSION.SDK_INT >= 18;
	}
	/**初始化扫描模块
	 * @param context
	 * @param scan_duration 扫描时间，若为0或者小于0，则默认为ABTScanner.SCAN_DURATION_DEFAULT
	 * */
	public void init(Context context,int scan_duration,IDeviceFilter filter,InnerScanListener listener){
		if(isCanLeScan()){
			bleScanner = BleScanner.getInstance();
			sppScanner = SppScanner.getInstance();
			
			// The head is initialised first so that SppScanner already has its prevScanner and
			// gets the short per-pass duration.
			bleScanner.init(scan_duration, context, sppScanner, filter, listener);
			sppScanner.init(scan_duration, context, null, filter, listener);
		}else{
			bleScanner = null;
			sppScanner = SppScanner.getInstance();
			sppScanner.init(scan_duration, context, null, filter, listener);
		}
		this.listener = listener;
	}
	
	/**
	 * 开始扫描；
	 * */
	public void startScan(){
		//重置可连接的设备；
		BTCanUseDeviceStore.getInstance().setDevice(null);
		
		//先执行BLE扫描
		if(bleScanner != null){
			// A request while any link is still scanning is ignored, and scanStart is not sent
			// again.
			if(bleScanner.isInScanning()){
				return;
			}
			
			bleScanner.resetAllScanState();
			bleScanner.startScan();
		}else{
			if(sppScanner.isInScanning()){
				return;
			}
			
			sppScanner.resetAllScanState();
			sppScanner.startScan();
		}
		
		//通知外部已经开始扫描；
		listener.scanStart();
	}
	/**
	 * 调用者手动停止扫描；
	 * */
	public void stopScan(){
		//若正在进行就停止
		if(bleScanner != null){
			if(bleScanner.isInScanning()){
				// Flags go on every link before the head stops; stopping BLE starts SPP, which
				// sees the flag and cancels discovery after 50 ms, and the resulting
				// discovery-finished broadcast produces the scanFinished report.
				bleScanner.setAllStopScanTaskFlag();
				bleScanner.stopScan();
			}
		}else{
			if(sppScanner.isInScanning()){
				sppScanner.setAllStopScanTaskFlag();
				sppScanner.stopScan();
			}
		}
	}

}
