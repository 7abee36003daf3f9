package com.zalsarel.lib.core;

import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;

/**
 * Events of one IntentServiceCompat request. Called on the service's worker thread.
 */
public interface ConnectionCallback {

	/**
	 * Runs on the worker thread, so UI work must be posted to the main thread.
	 */
	void onConnecting(ResponseCommandType commandType);

	// 连接或通讯失败, errorCode 为 IntentServiceCompat.ERROR_* 之一
	void onConnectError(int errorCode);

	// 请求全部完成
	void onRequestCompletely();

	/**
	 * These three events carry the parsed results of version, history and log requests, the types
	 * ResponseParser returns.
	 */
	void onReadVersionData(VersionPowerInfo versionInfo);

	void onReadHistoryData(HistoryRecord historyRecord);

	void onReadScaleLog(ScaleLogEntity scaleLog);
}
