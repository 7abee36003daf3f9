/*
 * Turns the connection hooks of the connector chain into OnConnectListener events and starts
 * service discovery as soon as the link reports CONNECTED.
 */
package cn.lorrovel.bluetoothle.connector;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;

/**
 * The connector for one device: connects, discovers the services as soon as the link is up and
 * reports state changes and failures to its OnConnectListener.
 */
class DeviceConnector extends CommandConnector {
    private volatile OnConnectListener connectListener;

    DeviceConnector(Context context, BluetoothDevice device) {
        super(context, device);
    }

    public void setOnConnectListener(OnConnectListener listener) {
        this.connectListener = listener;
    }

    @Override
    protected void onConnectFailed() {
        OnConnectListener listener = connectListener;
        if (listener != null) {
            listener.onConnectFailed(ConnectError.CONNECT_FAILED);
        }
    }

    @Override
    protected void onDiscoverServicesFailed() {
        // The GATT is closed before the listener is told, so by the time it hears of the failure
        // the link is already gone.
        closeGatt(true, false);
        OnConnectListener listener = connectListener;
        if (listener != null) {
            listener.onConnectFailed(ConnectError.DISCOVER_SERVICES_FAILED);
        }
    }

    @Override
    protected void onConnectStateChanged(ConnectState state, boolean active) {
        if (state == ConnectState.CONNECTED) {
            // Discovery is requested before the listener hears of CONNECTED.
            discoverServices();
        }
        OnConnectListener listener = connectListener;
        if (listener != null) {
            // The adapter's on/off state is read at the moment of the event and passed along with
            // it.
            listener.onConnectStateChanged(state, active, BluetoothLeApp.isBluetoothOn());
        }
    }
}
