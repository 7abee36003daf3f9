package com.zalsarel.android.api;

/**
 * Result of MoSDK.initializeDevice (zeroing the scale once per scale).
 */
public interface DeviceInitListener {

	/**
	 * Paired with onDeviceInitFailure to report the outcome of one initializeDevice call.
	 */
	void onDeviceInitSuccess();

	void onDeviceInitFailure();
}
