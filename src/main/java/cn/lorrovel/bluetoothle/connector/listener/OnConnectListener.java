package cn.lorrovel.bluetoothle.connector.listener;

import cn.lorrovel.bluetoothle.connector.ConnectError;
import cn.lorrovel.bluetoothle.connector.ConnectState;

/**
 * Connection events of a device connector.
 */
public interface OnConnectListener {
    /**
     * Tells which stage failed: setting up the link or discovering the services.
     */
    void onConnectFailed(ConnectError error);

    /**
     * @param active           for DISCONNECTED: the app closed the link itself
     * @param bluetoothEnabled the adapter is on
     */
    void onConnectStateChanged(ConnectState newState, boolean active, boolean bluetoothEnabled);
}
