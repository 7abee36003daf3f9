package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.manager.IBleDevice;

/**
 * Receives connection state changes and connection failures.
 */
public interface ConnectionStatusListener {

    /**
     * Connection processing callback, this listener comes with disconnection
     * @param status
     */
    void onConectListener(IBleDevice.DeviceStatus status);

    /**
     * Connection failure callback
     */
    void onConnectFailure(String message);
}
