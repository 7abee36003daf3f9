/*
 * Receives connection lifecycle events, MTU changes and failures carried as BleException2; a
 * subclass must implement all six methods.
 */
package com.alvalin.blecore.callback;

import com.alvalin.blecore.exception.BleException2;

public abstract class ConnectStateCallback implements BaseCallback{
    public abstract void onMtuChanged(int mtu, int status);

    public abstract void onConnectFailure(BleException2 exception);

    public abstract void onConnecting();

    public abstract void onConnected();

    public abstract void onHardToConnect();

    public abstract void onDisconnected();
}
