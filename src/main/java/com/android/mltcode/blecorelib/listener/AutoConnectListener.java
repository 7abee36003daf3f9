package com.android.mltcode.blecorelib.listener;

/**
 * Notified from DeviceManager2.notifyAutoConnectState.
 */
public interface AutoConnectListener {

    /**
     * Automatic reconnection data listener
     * @param mAutoConnect
     */
    void onAutoConnectStateChange(boolean mAutoConnect, int mAutoConnectCout);
}
