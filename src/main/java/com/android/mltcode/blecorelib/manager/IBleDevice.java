/*
 * Contract for controlling one BLE device: connecting, and sending commands with or without a
 * result listener. It also covers persisting auto-connect settings, disconnecting, and registering
 * listeners for connection status and incoming data; DeviceManager2 implements it.
 */
package com.android.mltcode.blecorelib.manager;

import android.bluetooth.BluetoothDevice;

import com.android.mltcode.blecorelib.cmd.Command;
import com.android.mltcode.blecorelib.listener.AutoConnectListener;
import com.android.mltcode.blecorelib.listener.CommandListener;
import com.android.mltcode.blecorelib.listener.ConnectionStatusListener;
import com.android.mltcode.blecorelib.listener.DataCallbackListener;

public interface IBleDevice {

    /**
     * Connection stages delivered through ConnectionStatusListener.onConectListener.
     */
    enum DeviceStatus {
        NONE,
        CONNECTING,
        CONNECTED,
        DISCONNECT,

        DISCOVERSERVICESING,
        DISCOVERSERVICES_COMPLETED
    }

    void connect(BluetoothDevice device);

    void sendCommand(Command cmd);

    void sendCommandWithCallback(CommandListener listener, Command command);

    void setAutoConnect(boolean isAuto, int autoConnectCout, AutoConnectListener listener);

    void disconnect();

    void setConnectionListener(ConnectionStatusListener listener);

    void setDataListener(DataCallbackListener listener);
}
