/*
 * Asks a connected device to switch into DFU mode and retries until it confirms, fails too often
 * or the link drops. start() registers dfuProtocolCallBack, checks the protocol-layer connection,
 * arms a 10-second timeout and sends the enter-DFU command. An OTA_START or OTA_DIRECT_START event
 * with reason 0 ends in onSuccess. A non-zero reason or a timeout goes through restart(), which
 * resends while connected, reports onConnectBreak when not, and reports onFailed once the retry
 * limit is passed. Each exit goes through finished(), which cancels the timeout and removes the
 * callback.
 */
package com.solmeza.multi.dfu.task;

import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.dfu.BaseDfuProtocolCallBack;
import com.solmeza.multi.dfu.utils.DFULog;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.util.TimeOutTaskManager;

public class EnterDFUModeTask {

	public interface IResult {
		void onSuccess();

		void onFailed(String errorReason);

		void onConnectBreak();
	}

	private static final int MAX_RETRY_TIMES = 5;

	/**
	 * Static, so every instance shares this busy flag: while any one is running, start() on
	 * another is ignored.
	 */
	private static boolean isDoing = false;

	private int retryTimes = 0;
	/**
	 * Holds the last non-zero event reason as text, for example reason 3 becomes "3"; this is the
	 * value onFailed receives.
	 */
	private String errorMsg = "";

	private int mTimeoutTaskId = -1;//超时任务的ID号

	private IResult iResult;

	private void failed() {
		DFULog.e("IDO_BLE_DFU", "[EnterDFUModeTask] enter dfu mode failed!");
		finished();

		if (iResult != null) {
			iResult.onFailed(errorMsg);
			iResult = null;
		}
	}

	private void finished() {
		DFULog.i("IDO_BLE_DFU", "[EnterDFUModeTask] finished!");
		TimeOutTaskManager.stopTask(mTimeoutTaskId);
		release();
	}

	private void release() {
		isDoing = false;
		ProtocolUtils.getInstance().removeProtocalCallBack(dfuProtocolCallBack);
	}

	private void restart() {
		// Starting from retryTimes 0, six calls resend and raise the counter to 6. The seventh
		// call finds 6 > 5 and fails, so there are up to seven attempts counting the first one
		// from start().
		if (retryTimes > MAX_RETRY_TIMES) {
			DFULog.i("IDO_BLE_DFU",
					"[EnterDFUModeTask] out of max retry times.");
			failed();
			return;
		} else {
			DFULog.i("IDO_BLE_DFU", "[EnterDFUModeTask] restart...");
			retryTimes++;
		}

		//通过协议层判断
		if (ProtocolUtils.getInstance().isConnectSuccess()) {
			startTimeOutTask();
			ProtocolUtils.getInstance().enterDfuMode();
		} else {
			finished();
			if (iResult != null) {
				iResult.onConnectBreak();
				iResult = null;
			}
		}
	}

	private void startTimeOutTask() {
		// Cancels any earlier timeout first, so only one retry timer is pending at a time.
		TimeOutTaskManager.stopTask(mTimeoutTaskId);
		mTimeoutTaskId = TimeOutTaskManager.startTask(new TimeOutTaskManager.ITimeOut() {

			@Override
			public void onTimeOut() {
				DFULog.e("IDO_BLE_DFU",
						"[EnterDFUModeTask] onTimeOut, retry...");
				restart();
			}
		}, 10 * 1000);
	}

	private void success() {
		// Drops an OTA event that arrives after the task has already ended.
		if (!isDoing) { // ignore
			return;
		}
		DFULog.i("IDO_BLE_DFU", "[EnterDFUModeTask] enter dfu mode success!");
		BleManager.getInstance().setResolverState(false);
		finished();

		if (iResult != null) {
			iResult.onSuccess();
			iResult = null;
		}
	}

	public void start(IResult iResult) {
		if (isDoing) { // ignore
			DFULog.e("IDO_BLE_DFU",
					"[EnterDFUModeTask] is doing, ignore this action!");
			return;
		} else {
			DFULog.i("IDO_BLE_DFU", "[EnterDFUModeTask] start...");
		}

		this.iResult = iResult;
		ProtocolUtils.getInstance().setProtocalCallBack(dfuProtocolCallBack);

		isDoing = true;
		//通过协议层判断
		if (ProtocolUtils.getInstance().isConnectSuccess()) {
			startTimeOutTask();
			ProtocolUtils.getInstance().enterDfuMode();
		} else {
			finished();
			iResult.onConnectBreak();
			this.iResult = null;
		}
	}

	/**
	 * stop() also cancels the pending timeout, so restart() does not run after it.
	 */
	public void stop() {
		if (!isDoing) { // ignore
			return;
		}

		DFULog.i("IDO_BLE_DFU", "[EnterDFUModeTask] stop task!");
		finished();
	}

	private BaseDfuProtocolCallBack dfuProtocolCallBack = new BaseDfuProtocolCallBack() {

		@Override
		public void onSysEvt(int wParam, int lParam, int sysEvtReason,
				int sysEvtReasonExtra) {
			super.onSysEvt(wParam, lParam, sysEvtReason, sysEvtReasonExtra);

			if (ProtocolEvt.OTA_START == ProtocolEvt.valueOf(lParam)
					|| ProtocolEvt.OTA_DIRECT_START == ProtocolEvt
							.valueOf(lParam)) {
				if (sysEvtReason == 0) {
					success();
				} else {
					errorMsg = sysEvtReason + "";
					DFULog.e("IDO_BLE_DFU", "[EnterDFUModeTask] error is "
							+ sysEvtReason);
					restart();
				}
			}
		};
	};
}
