package com.zalsarel.android.api;

import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;

/**
 * Result of a configuration sent to the scale over BLE (Wi-Fi or display settings).
 */
public interface BLEConnectionConfigListener {

	void onSucceed(ResponseCommandType commandType);

	/**
	 * commandType tells which configuration the result belongs to, so one listener can serve
	 * several.
	 */
	void onFailure(int errorCode, ResponseCommandType commandType, String message);

	void onProgress(ResponseCommandType commandType);
}
