/*
 * Lifecycle callbacks for one device connection: connect, service discovery, disconnect, errors
 * with a code, and readiness handing over a ConnectionCallback2.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.manager.ConnectionCallback2;

public interface DeviceCallback {
    void onConnected();
    void onServicesDiscovered();
    void onDisconnected();
    void onError(String errorMessage, int errorCode);
    void onDeviceReady(ConnectionCallback2 connectionCallback2);
}
