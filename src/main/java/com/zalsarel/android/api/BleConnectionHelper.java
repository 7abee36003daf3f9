/*
 * Runs one BLE command request through IntentServiceCompat and retries it on connection errors.
 * startConnectionRequest stores the request and listener, then puts the request in an Intent for
 * the service, with mConnectionCallback installed as the service's static callback. That callback
 * forwards progress, completion and version data to the listener. Each error goes through
 * dispatchConnectError on the main-thread handler. It either reports failure or has
 * startCommandRequest resend the same request half a second later, keeping the retry count and
 * start time.
 */
package com.zalsarel.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zalsarel.android.api.ble.ErrorParser;
import com.zalsarel.lib.core.ConnectRequestInfo;
import com.zalsarel.lib.core.ConnectionCallback;
import com.zalsarel.lib.core.IntentServiceCompat;
import com.zalsarel.lib.core.SimpleConnectionListener;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;

public class BleConnectionHelper {

	public interface ScrenCfgListener {
		void onConnectFailed(int errorCode, String error);

		void onSuccess(ResponseCommandType commandType);

		void onConnecting();

		void onReconnecting();
		void onVersionPowerRead(VersionPowerInfo versionInfo);
	}

	/**
	 * Compared in milliseconds against mStartTime, which only a writeCommand call sets.
	 */
	private static final int MAX_TIME_OUT = 50000;

	private static final int MAX_RETRY_TIMES = 5;

	private ConnectionCallback mConnectionCallback = new SimpleConnectionListener() {

		public void onConnectError(int errorCode) {
			// 连接失败
			dispatchConnectError(errorCode);
		}

		@Override
		public void onConnecting(ResponseCommandType commandType) {
			mResultListener.onConnecting();
		}

		// Reports the command type of the request stored by the latest startConnectionRequest.
		public void onRequestCompletely() {
			ResponseCommandType commandType = mRequestInfo.getCommandType();
			// 请求完成
			mResultListener.onSuccess(commandType);

		};
		public void onReadVersionData(VersionPowerInfo versionInfo) {
			mResultListener.onVersionPowerRead(versionInfo);
		};

	};

	private int mRetryTimes = 0;

	private long mStartTime;

	private Context mContext;

	private Handler mHandler;

	private ScrenCfgListener mResultListener;

	private ConnectRequestInfo mRequestInfo;

	private void dispatchConnectError(final int errorCode) {

		final String error = ErrorParser.parse(errorCode);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The count is raised before the check, so errors one to four give onReconnecting
				// and a resend, and the fifth error fails. A request first started with
				// writeCommand false keeps mStartTime at 0, so its first error already counts as
				// timed out.
				mRetryTimes++;
				boolean isRetryEnd = mRetryTimes >= MAX_RETRY_TIMES;
				boolean isTimeout = System.currentTimeMillis() - mStartTime >= MAX_TIME_OUT;
				if (isRetryEnd || isTimeout) {
					mResultListener.onConnectFailed(errorCode, error);
				} else {
					mResultListener.onReconnecting();
					startCommandRequest();
				}
			}
		});
	}

	private BleConnectionHelper() {
	}

	public static BleConnectionHelper newInstance(Context context) {
		BleConnectionHelper helper = new BleConnectionHelper();
		helper.mStartTime = 0;
		helper.mRetryTimes = 0;
		helper.mContext = context;
		helper.mHandler = new Handler(context.getMainLooper());
		return helper;

	}

	/**
	 * Resends the stored request and listener with writeCommand false, so the retry count and
	 * clock carry on from the failed attempt.
	 */
	private void startCommandRequest() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				startConnectionRequest(mRequestInfo, mResultListener, false);

			}
		}, 500);
	}

	public void startConnectionRequest(final ConnectRequestInfo requestinfo, final ScrenCfgListener listener,
			boolean writeCommand) {

		// A writeCommand call starts a fresh attempt with zero retries and a new clock.
		mRetryTimes = writeCommand ? 0 : mRetryTimes;
		mStartTime = writeCommand ? System.currentTimeMillis() : mStartTime;
		mRequestInfo = requestinfo;
		mResultListener = listener;
		Intent intent = new Intent(mContext, IntentServiceCompat.class);
		intent.putExtra("requestInfo", requestinfo);
		// The callback is a static field of the service, so the helper that started last receives
		// the service events.
		IntentServiceCompat.mCallback = mConnectionCallback;
		mContext.startService(intent);
	}
}
