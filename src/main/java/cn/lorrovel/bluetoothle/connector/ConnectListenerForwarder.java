package cn.lorrovel.bluetoothle.connector;

import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;

/**
 * Sits between a DeviceConnector and the owner's listener: state changes pass straight through,
 * while each connect failure is reported first and then becomes a delayed retry.
 */
class ConnectListenerForwarder implements OnConnectListener {
    final AutoDeviceConnector owner;

    ConnectListenerForwarder(AutoDeviceConnector owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectFailed(ConnectError error) {
        if (owner.connectListener != null) {
            owner.connectListener.onConnectFailed(error);
        }
        // Uses the current tryCount, so repeated failures wait longer, as set by tryTimeStrategy.
        owner.retryHandler.scheduleRetry();
    }

    @Override
    public void onConnectStateChanged(ConnectState newState, boolean isOnline, boolean isNewlyOnline) {
        if (owner.connectListener != null) {
            owner.connectListener.onConnectStateChanged(newState,isOnline,isNewlyOnline);
        }
    }
}
