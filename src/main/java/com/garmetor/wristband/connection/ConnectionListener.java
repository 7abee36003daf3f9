package com.garmetor.wristband.connection;

import com.garmetor.wristband.model.BandDevice;

/**
 * Connection events of the wristband, on the main thread.
 */
public interface ConnectionListener {
    /** The handshake is done; the band is ready. */
    void onConnect(BandDevice bandDevice);

    /**
     * @param manual                 the app closed the link
     * @param needInterceptReconnect Bluetooth is still on, so a reconnect may follow
     */
    void onDisconnect(boolean manual, boolean needInterceptReconnect);

    /**
     * Called instead of onConnect when a connect or bind attempt fails, with the failure's code.
     */
    void onConnectFailed(int errorCode);
}
