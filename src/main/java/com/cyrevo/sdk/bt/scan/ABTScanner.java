/*
 * Base for scanners linked into a chain through nextScanner and prevScanner, where each link runs
 * one scan pass and then starts the next. init wires the links and timing. resetAllScanState and
 * setAllStopScanTaskFlag first find the head by walking prevScanner, then recurse down
 * nextScanner, and startRootScan restarts the chain from its head. filterDevice reports every
 * found device to the listener. On a filter match it also stores the device, flags the whole chain
 * to stop and ends the current pass.
 */
package com.cyrevo.sdk.bt.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import com.cyrevo.sdk.bt.BluetoothAdapterGetter;
import com.cyrevo.sdk.bt.IDeviceFilter;
import com.cyrevo.sdk.bt.InnerScanListener;

public abstract class ABTScanner {
	private static final String TAG = "ABTScanner";
	
	protected static final int SCAN_DURATION_DEFAULT = 10 * 1000;
	protected static final int SCAN_DURATION_ONE_TIME = 2 * 1000;

	protected ABTScanner nextScanner;
	protected ABTScanner prevScanner;
	private int scan_duration;//完整的扫描周期。若执行下一个，则一次扫描时长为SCAN_DURATION_ONE_TIME
	protected int scan_duration_once;//每次扫描的时长
	protected boolean isScanning;
	/**
	 * Deadline of the whole scan cycle, set to now plus scan_duration by resetScanState and
	 * compared in isCanEndScan.
	 */
	private long endScanTime;
	/**
	 * When set, a link skips or cuts short its pass so the chain winds down instead of starting
	 * another cycle.
	 */
	protected boolean isStopScanTask = false;
	
	protected BluetoothAdapter adapter;
	protected Handler handler = new Handler();
	
	private IDeviceFilter filter;
	protected InnerScanListener listener;
	
	protected Context context;
	
	protected abstract void startScan();
	protected abstract void stopScan();

	//获取头部扫描
	private ABTScanner getRootScanner(){
		if(prevScanner != null){
			return prevScanner.getRootScanner();
		}else{
			return this;
		}
	}
	/**
	 * 重置所有扫描状态
	 * */
	private void resetScanState(){
		endScanTime = System.currentTimeMillis() + scan_duration;
		isStopScanTask = false;
		if(nextScanner != null){
			nextScanner.resetScanState();
		}
	}
	
	/**
	 * 设置扫描停止状态
	 * */
	private void setStopScanTaskFlag(){
		isStopScanTask = true;
		if(nextScanner != null){
			nextScanner.setStopScanTaskFlag();
		}
	}
	/**
	 * 验证扫描到的蓝牙设备；
	 * */
	protected void filterDevice(BluetoothDevice remoteDevice, String flag) {
		//通知调用者,扫描到设备；
		listener.scanDevice(remoteDevice);
		
		if(filter != null){
			if(filter.filter(remoteDevice)){
				//将该蓝牙设备保存在内存中；
				BTCanUseDeviceStore.getInstance().setDevice(remoteDevice);
				
				//停止扫描任务；
				setAllStopScanTaskFlag();
				stopScan();
			}
		}
	}
	/**
	 * 初始化扫描模块(蓝牙)；
	 * @param scan_duration 扫描的总时间
	 * @param context 上下文
	 * @param nextScanner 下次扫描的封装类
	 * @param filter 过滤类
	 * @param listener 内部类回调,用于预留接口回调给调用者
	 * */
	protected void init(int scan_duration,Context context,ABTScanner nextScanner,IDeviceFilter filter,InnerScanListener listener){
		this.nextScanner = nextScanner;
		
		if(nextScanner != null){
			nextScanner.prevScanner = this;
		}
		
		//设置扫描周期的时长；
		this.scan_duration = scan_duration <= 0 ? ABTScanner.SCAN_DURATION_DEFAULT : scan_duration;
		// A lone scanner scans for the full duration; a chained one uses SCAN_DURATION_ONE_TIME.
		// prevScanner is only set when the previous link runs init, so links must be initialised
		// head first: with BLE then SPP and a duration of 0, the cycle lasts 10000 ms and each
		// pass 2000 ms.
		this.scan_duration_once = nextScanner == null && prevScanner == null ? this.scan_duration : ABTScanner.SCAN_DURATION_ONE_TIME;
		
		String.format("[%s]scan_duration:%s,scan_duration_one:%s", this.getClass().getSimpleName(),this.scan_duration,scan_duration_once);
		
		//获取context；
		this.context = context.getApplicationContext();
		
		//设置过滤类；
		this.filter = filter;
		
		//内部类侦听器;
		this.listener = listener;
		
		//获取蓝牙适配器对象;
		adapter = BluetoothAdapterGetter.getAdapter(context);
	}
	/**
	 * 扫描时间是否超时；
	 * */
	protected boolean isCanEndScan(){
		return endScanTime < System.currentTimeMillis();
	}
	/**
	 * 是否正在扫描；
	 * */
	protected boolean isInScanning(){
		//若本次没有扫描，检查下一个扫描器;
		if(!isScanning && (nextScanner == null || !nextScanner.isInScanning())){
			return false;
		}else{
			return true;
		}
	}
	protected void nextScan(){
		if(nextScanner != null){
			nextScanner.startScan();
		}
	}
	/**
	 * 重置整个扫描队列的扫描状态；
	 * */
	protected void resetAllScanState(){
		getRootScanner().resetScanState();
	}
	/**
	 * 设置所有的扫描任务停止标识；
	 * */
	protected void setAllStopScanTaskFlag(){
		getRootScanner().setStopScanTaskFlag();
	}
	
	/**
	 * 从头重新开始扫描,依次进行下一个方式的扫描；
	 * */
	protected void startRootScan(){
		if(prevScanner != null){
			prevScanner.startRootScan();
		}else{
			startScan();
		}
	}
}
