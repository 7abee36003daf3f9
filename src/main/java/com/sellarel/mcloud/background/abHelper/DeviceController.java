/*
 * Declares connecting, reconnecting and cancelling a device by type and address, binding to an
 * Android Context, and checking availability by MAC.
 */
package com.sellarel.mcloud.background.abHelper;

import android.content.Context;

import com.sellarel.mcloud.background.DeviceType;

public interface DeviceController {

	int cancel();

	int connectDevice(DeviceType deviceType, String address);

	int reconnectDevice(DeviceType deviceType, String address);

	int initContext(Context context);

	int releaseContext(Context context);

	boolean isAvailable(String mac);

}
