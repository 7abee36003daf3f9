/*
 * Sends a device-status integer as an app-local broadcast only while the application is in test
 * mode; otherwise the call does nothing.
 */
package com.garmetor.wristband;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeviceStatusBroadcaster {

    /**
     * Obtained when the class loads, so the application context must be available by then.
     */
    private static LocalBroadcastManager localBroadcastManager =
            LocalBroadcastManager.getInstance(WristbandApplication.getContext());

    public static void broadcastDeviceStatus(int status) {
        if (WristbandApplication.isTestMode()) {
            Intent intent = new Intent("com.garmetor.wristband.action.device_status");
            intent.putExtra("device_status", status);
            localBroadcastManager.sendBroadcast(intent);
        }
    }
}
