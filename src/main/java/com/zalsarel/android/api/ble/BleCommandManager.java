/*
 * Runs one BLE command through IntentServiceCompat and then reads the target device's
 * advertisements to learn how it turned out. startCommandWithIntentService stores the request and
 * listener, sets mConnectionCallback as the service's static callback and starts the service.
 * Connection errors come back through that callback and are retried on the UI thread until the
 * retry count or the time limit runs out. After a wifi or display config request completes, a
 * handler restarts a low-latency scan every 6 seconds. Each matching advertisement's flags either
 * end the scan with a result or report progress to the listener.
 */
package com.zalsarel.android.api.ble;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalsarel.android.api.R;
import com.zalsarel.android.api.utils.TextUtil;
import com.zalsarel.lib.core.BleScannerJB;
import com.zalsarel.lib.core.ConnectRequestInfo;
import com.zalsarel.lib.core.ConnectionCallback;
import com.zalsarel.lib.core.IntentServiceCompat;
import com.zalsarel.lib.core.SimpleConnectionListener;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.scan.parser.FlagTranslator;
import com.zalsarel.lib.core.scan.parser.ScanUtils;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.utils.Trace;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

import java.util.ArrayList;
import java.util.List;

public class BleCommandManager {

	/**
	 * Incremented once per connection error; set back to 0 only when a new request starts.
	 */
	private int mRetryTimes = 0; // 已经重试的次数
	/**
	 * Checked after the increment, so errors 1 to 5 lead to a retry and the sixth error ends the
	 * request.
	 */
	private static final int MAX_RETRY_TIMES = 5; // 最大重试次数
	private ConnectRequestInfo mRequestInfo; // 请求参数
	private ScrennCfgListener mResultListener; // 结果监听者
	private long mStartTime; // 请求开始时间
	/**
	 * Milliseconds counted from mStartTime, which only a new request sets, so all retries share
	 * one 50 second budget.
	 */
	private static final int MAX_TIME_OUT = 50000; // 最大时间
	private Activity mActivity;
	/**
	 * Last flag text that was translated; it is logged only when it changes and is sent to the
	 * listener as the message.
	 */
	private String transMessage;

	public static interface ScrennCfgListener {
		// result
		int BLE_RESULT_OK = 1;
		/**
		 * Shifting 1 left by one gives 2.
		 */
		int BLE_RESULT_ERROR = BLE_RESULT_OK << 1;
		int BLE_RESULT_UPDATEING = 3;

		public void onBleCommandResult(int result, ResponseCommandType type, String msg);
	}

	public BleCommandManager(Activity activity) {
		this.mActivity = activity;
	}

	private ConnectionCallback mConnectionCallback = new SimpleConnectionListener() {
		public void onConnecting(ResponseCommandType commandType) {
			// Reports the stored request's command type; the commandType argument is only logged,
			// and unlike the other two callbacks this one does not switch to the UI thread.
			mResultListener.onBleCommandResult(
					ScrennCfgListener.BLE_RESULT_UPDATEING, mRequestInfo.getCommandType(),
					mActivity.getString(R.string.ble_connecting));
			Trace.e("\n->***onConnecting with command: " + commandType.name());
		};

		@Override
		public void onConnectError(int errorCode) {
			Trace.e("\n->***onConnectError, error: " + errorCode);
			dispatchConnectError(errorCode);
		}

		@Override
		public void onRequestCompletely() {
			Trace.e("\n->***命令成功完成 for command: " + mRequestInfo.getCommandType().name());
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dispatchSucceedResult();
				}
			});
		}

	};

	/**
	 * Only wifi and display config requests go on to verify by scanning; for other command types
	 * nothing is reported on success.
	 */
	protected void dispatchSucceedResult() {
		ResponseCommandType commandType = mRequestInfo.getCommandType();
		if (commandType == ResponseCommandType.request_config_wifi
				|| commandType == ResponseCommandType.request_config_display) {
			Trace.e("Continue starting ble scanning to detect desired result...");
			// The first scan starts 6000 ms after completion; the handler then keeps itself going.
			mScanHandler.sendEmptyMessageDelayed(0, 6000);
		}
	}

	/**
	 * Built with the looper of the thread that creates this manager, so that thread needs one.
	 * Each message restarts the scan and queues the next message, looping every 6 s until
	 * stopScan(true) removes message 0.
	 */
	private Handler mScanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Passes false so the message queued below is not dropped while the scan is
			// restarting.
			stopScan(false);
			startScan();
			sendEmptyMessageDelayed(0, 6000);
		}
	};

	private void dispatchConnectError(final int code) {
		// Translates the error code on the callback's thread; counting and deciding happen on the
		// UI thread.
		final String errorMsg = ErrorParser.parse(code);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRetryTimes++;
				boolean isOverStep = mRetryTimes > MAX_RETRY_TIMES;
				// Past 50 s the request gives up even if retries are left.
				boolean isOverTime = System.currentTimeMillis() - mStartTime >= MAX_TIME_OUT;
				if (isOverStep || isOverTime) {
					// 达到重试上限或超时，结束运行
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR,
							mRequestInfo.getCommandType(),
							mActivity.getString(R.string.ble_connect_error));
					Trace.e("连接改设备出错，请尝试将蓝牙重启后再试. 错误类型： "
							+ errorMsg);
				} else {
					// 开始重试
					Trace.e("连接出错： " + errorMsg + "Retry (monitor user taps start button)..."
							+ mRetryTimes);
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING,
							mRequestInfo.getCommandType(),
							mActivity.getString(R.string.ble_reconnect));
					// Retries pass isStartNewRequest as false, so the count and start time carry
					// over.
					startCommandRequest();
				}
			}
		});
	}

	private void startCommandRequest() {
		// Waits 500 ms before sending the same request to the service again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startCommandWithIntentService(mRequestInfo, mResultListener, false);
			}
		}, 500);
	}

	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			onHandleManafactureData(result.getScanRecord(), result.getDevice());
		}
	};

	private void startScan() {
		// Low latency with a report delay of 0, so each matching advertisement arrives at once for
		// its flags to be checked.
		ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
				.setReportDelay(0l).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).setUseHardwareFilteringIfSupported(true).setUseHardwareBatchingIfSupported(true)
				.build();
		List<ScanFilter> filters = new ArrayList<ScanFilter>();
		// Filters only by service UUID; the target device address is checked in
		// onHandleManafactureData.
		filters.add(new ScanFilter.Builder().setServiceUuid(BleScannerJB.MO_CON_SERVICE_UUID).build());
		BluetoothLeScannerCompat.getScanner().startScan(filters, settings, scanCallback);
	}

	/**
	 * With true, pending scan restarts are also cancelled; the handler passes false because it
	 * queues its own next message.
	 */
	private void stopScan(boolean clearMessage) {
		BluetoothLeScannerCompat bleScanner = BluetoothLeScannerCompat.getScanner();
		if (bleScanner != null) {
			bleScanner.stopScan(scanCallback);
		}
		if (clearMessage) {
			mScanHandler.removeMessages(0);
		}
	}

	/**
	 * Stops scanning and drops this field; a callback already handed to IntentServiceCompat stays
	 * in place, and a later start passes null.
	 */
	public void close() {
		stopScan(true);
		this.mConnectionCallback = null;
	}

	/**
	 * 处理广播制造数据 --> 回传校验结果
	 */
	protected void onHandleManafactureData(ScanRecord record, BluetoothDevice device) {
		// Filter target device
		String targetDevice = mRequestInfo.getTargetDevice();
		// If no valid target address is set, every scan result is ignored.
		if (!TextUtil.isValidate(targetDevice)
				|| !targetDevice.equalsIgnoreCase(device.getAddress())) {
			return;// 非目标设备
		}

		SparseArray<byte[]> mManufacturers = record.getManufacturerSpecificData();
		// Uses only the first manufacturer entry's payload and skips the advertisement when it is
		// null.
		byte[] value = mManufacturers.get(mManufacturers.keyAt(0));
		if (value == null) {
			return;
		}
		// parse manafacturer info.
		DTOScaleManafactureV2 mfd = ScanUtils.parserManufacturerFromAdvertisement(value);
		analysisManafactureResult(mRequestInfo.getCommandType(), mfd);
	}

	private void analysisManafactureResult(ResponseCommandType commandType,
			DTOScaleManafactureV2 mfd) {
		// Display flags: 0 means a timeout error, 0x11 an error with the translated text, 0x111
		// success, and any other value is reported as progress with the scan left running.
		switch (commandType) {
		case request_config_display:
			// 刷新动画结果
			int flag = mfd.getDisplayFreshFlag();
			String disPlayMessage = FlagTranslator.transFreshFlag(
					mActivity.getApplicationContext(), flag);
			// The device repeats its advertisement, so logging only changes keeps the log from
			// repeating the same text.
			if (!TextUtils.equals(transMessage, disPlayMessage)) {
				transMessage = disPlayMessage;
				Trace.e(disPlayMessage);
			}
			if (flag == 0) {
				stopScan(true);
				Trace.e("Done！");
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR,
						ResponseCommandType.request_config_display,
						mActivity.getString(R.string.display_config_connectouttime));
			} else if (flag == 0x11) {
				stopScan(true);
				Trace.e("Done！");
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR,
						ResponseCommandType.request_config_display, transMessage);
			} else if (flag == 0x111) {
				stopScan(true);
				Trace.e("Done！");
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_OK,
						ResponseCommandType.request_config_display, transMessage);
			} else {
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING,
						ResponseCommandType.request_config_display, transMessage);
			}
			break;
		case request_config_wifi:
			// wifi配置结果处理
			int wifiFlag = mfd.getDisplayWifiFlag();
			String msg = FlagTranslator.transWifiFlag(mActivity.getApplicationContext(), wifiFlag);
			if (!TextUtils.equals(transMessage, msg)) {
				transMessage = msg;
				Trace.e(transMessage);
			}

			// Wifi flags: 0x0 means a timeout error, 0x111 success, 0x1 or 0x10 progress, and any
			// other value stops the scan with an error such as 0x11.
			boolean hasResult = (wifiFlag == 0x1 || wifiFlag == 0x10);
			if (wifiFlag == 0x0) {
				stopScan(true);
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR,
						ResponseCommandType.request_config_wifi,
						mActivity.getString(R.string.wifi_config_connectouttime));
				Trace.e("Done！0x000");
			} else if (wifiFlag == 0x111) {
				stopScan(true);
				mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_OK,
						ResponseCommandType.request_config_wifi, transMessage);
				Trace.e("Done！0x111");
			} else {
				if (!hasResult) {
					stopScan(true);
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_ERROR,
							ResponseCommandType.request_config_wifi, transMessage);
					Trace.e("Done！!noResult");
				} else {
					mResultListener.onBleCommandResult(ScrennCfgListener.BLE_RESULT_UPDATEING,
							ResponseCommandType.request_config_wifi, transMessage);
					Trace.e("Done！BLE_RESULT_UPDATEING");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pass isStartNewRequest as true for a fresh request so the retry count and start time reset;
	 * internal retries pass false.
	 */
	public void startCommandWithIntentService(ConnectRequestInfo requestInfo,
			ScrennCfgListener resultListener, boolean isStartNewRequest) {
		// 监听结果
		this.mRetryTimes = isStartNewRequest ? mRetryTimes = 0 : mRetryTimes;
		this.mStartTime = isStartNewRequest ? System.currentTimeMillis() : mStartTime;

		this.mRequestInfo = requestInfo;
		this.mResultListener = resultListener;

		final Intent startService = new Intent(this.mActivity, IntentServiceCompat.class);
		startService.putExtra("requestInfo", requestInfo);
		// Static field, so the service reports to whichever manager started last; after close()
		// this sets null.
		IntentServiceCompat.mCallback = mConnectionCallback;
		this.mActivity.startService(startService);
	}
}
