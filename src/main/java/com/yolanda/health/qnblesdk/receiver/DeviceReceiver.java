/*
 * Turns scan broadcasts into ScanListener callbacks for scans started with the id qn-sdk-scan. A
 * matching start action sets the scanning flag, clears the device cache and may post stopScanTask
 * on the Handler. Device-appear actions are handled only while scanning, and stop and fail actions
 * clear the cache and cancel the pending stop. The unit-update action passes a device's new unit
 * to BroadcastManager.
 */
package com.yolanda.health.qnblesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult2;
import com.dravanex.scale.measure.broadcast.BroadcastManager;

import app.ble.common.scan.BleScanLifecycle;
import app.ble.codec.FlagMapper;
import app.ble.scan2.ScaleBleUtils;
import app.callback.ScanListener;
import app.scale.holder.ScaleConfigHolder;
import app.scale.Logger;
import app.model.BroadcastDevice;
import app.model.DeviceConfig;
import app.model.ScaleDevice;
import app.model.ScaleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备广播接收者，接收到扫描的广播之后，解析发现的设备，并上报给扫描监听者
 */

public class DeviceReceiver extends BroadcastReceiver implements BleScanLifecycle {

	private static final String TAG = "DeviceReceiver";
	private Context context;
	private Handler handler;
	private DeviceConfig qnConfig;
	private ScanListener listener;

	private List<ScaleDevice> devices = new ArrayList<>();
	/**
	 * Only a matching start action sets this to true; while it is false, device-appear broadcasts
	 * are ignored.
	 */
	private boolean scanning;

	public DeviceReceiver(@NonNull ScanListener listener, @NonNull Handler handler, @NonNull Context context) {
		this.listener = listener;
		this.handler = handler;
		this.context = context;
		// Read once at construction, so a config set later is seen only by the unit-update branch,
		// which reads it again.
		qnConfig = ScaleConfigHolder.getInstance().getScaleConfig();
	}

	/**
	 * 判断是否已经发现了这个设备，是则返回索引，否则返回-1
	 */
	private int indexOfDevice(ScaleDevice inputDevice) {
		for (int i = 0; i < devices.size(); i++) {
			ScaleDevice include = devices.get(i);
			if (include.getMacAddress().equals(inputDevice.getMacAddress())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 保存或更新发现的设备
	 */
	private void saveDevice(ScaleDevice device, int index) {
		if (index > -1) {
			devices.set(index, device);
		} else {
			devices.add(device);
		}
	}

	@Override
	public void release() {
	}

	@Override
	public void reset() {

	}

	public void stopScan() {
		BleScanService.stopScan(context, "qn-sdk-scan");
		handler.removeCallbacks(stopScanTask);
	}

	private Runnable stopScanTask = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};


	/**
	 * 接收扫描广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getAction()) {
			case "action_device_appear":
				if (!scanning) {
					return;
				}
				ScanResult2 srs = intent.getParcelableExtra("extra_device_appear");
				if (srs == null) {
					Logger.logAndSave(TAG, "mDeviceReceiver--scanResult==null");
					return;
				}
				ScaleDevice manager = ScaleManager.getInstance().newConfig();
				boolean isQnScale = ScaleBleUtils.isQnScale(srs);
				// isAcceptable already includes isQnScale, so the guard below passes only when the
				// manager accepts a QN scale.
				boolean isAcceptable = isQnScale && manager.isAcceptable(srs);
				if (!(isQnScale && isAcceptable)) {
					return;
				}
				ScaleDevice inputDevice = manager.updateFromScan(srs);
				//设备列表
				int index = indexOfDevice(inputDevice);
				if (qnConfig == null) {
					Logger.logAndSave(TAG, "mDeviceReceiver--mQNConfig==null");
					return;
				}
				//广播体
				if (120 == inputDevice.getType()
						|| 122 == inputDevice.getType()
						|| 121 == inputDevice.getType()) {
					// Types 120, 121 and 122 are also reported as broadcast devices, decoded from
					// the scan result, before the regular discovery check.
					BroadcastDevice broadcastDevice1 = new BroadcastDevice();
					broadcastDevice1.handleBroadcast(context, srs);
					listener.onBroadcastDeviceDiscover(broadcastDevice1);
				}
				//已发现的设备仅在配置允许时重复上报
				if (qnConfig.isIndexFlagEnabled()
						? !qnConfig.isAddedIndexEnabled() || inputDevice.isUnitChangeSupported()
						: index == -1 && (!qnConfig.isAddedIndexEnabled() || inputDevice.isUnitChangeSupported())) {
					// With the index flag on, a device is reported when added-index is off or the
					// device supports unit change. With the flag off, the device must also be new
					// (index -1). For example, with the flag off, added-index off and the device
					// already at index 2, nothing is reported.
					saveDevice(inputDevice, index);
					listener.onDeviceDiscover(inputDevice);
				}
				Logger.logAndSave(TAG, "扫描到的设备：" + inputDevice.getMacAddress() + "--" +
						inputDevice.getDeviceName());
				break;

			case "action_scan_fail":
				scanning = false;
				devices.clear();
				handler.removeCallbacks(stopScanTask);
				// Failure type 6 clears state without calling onScanFail. Any other type is
				// reported, including the default 0 when the extra is missing.
				int code = intent.getIntExtra("extra_scan_fail_type", 0);
				if (code != 6) {
					listener.onScanFail(code);
					Logger.logInfo(TAG, "扫描反馈码:" + code);
				}
				break;
			case "action_start_scan":
				String scanIdForStart = intent.getStringExtra("extra_scan_id");
				if (scanIdForStart == null || !scanIdForStart.equals("qn-sdk-scan")) {
					return;
				}
				scanning = true;
				devices.clear();
				listener.onStartScan();
				handler.removeCallbacks(stopScanTask);
				int defaultMethod = qnConfig == null ? 0 : qnConfig.getDefaultMethod();
				// Non-zero durations below 3000 ms are raised to 3000, so 1000 becomes 3000 while
				// 5000 stays. A value of 0, also used when the config is missing, schedules no
				// automatic stop.
				if (defaultMethod != 0 && defaultMethod < 3000) {
					defaultMethod = 3000;
				}
				if (defaultMethod != 0) {
					handler.postDelayed(stopScanTask, defaultMethod);
				}
				Logger.logDebug(TAG, "开始扫描，清除设备缓存");
				break;
			case "action_stop_scan":
				String scanIdForStop = intent.getStringExtra("extra_scan_id");
				// A stop for another scan id leaves the cache and the scanning flag unchanged.
				if (scanIdForStop != null && scanIdForStop.equals("qn-sdk-scan")) {
					devices.clear();
					listener.onStopScan();
					scanning = false;
					handler.removeCallbacks(stopScanTask);
					Logger.logDebug(TAG, "停止扫描，清除设备缓存");
				}
				break;
			case "ACTION_UPDATE_UNIT":
				BroadcastDevice devInfo = intent.getParcelableExtra("EXTRA_UPDATE_UNIT_DATA");
				DeviceConfig config = ScaleConfigHolder.getInstance().getScaleConfig();
				if (config != null) {
					// Uses a fresh config read rather than the cached one, and encodes its server
					// type through FlagMapper.
					BroadcastManager.getInstance(this).updateUnit(this.context, devInfo.getMac(), devInfo.getModeId(), FlagMapper.encodeMode(config.getServerType()));
				}
				break;
		}
	}

}
