// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served), in the shrunk packages the callers use:
// j.h.BleConnectStatusListener is the connect status listener: onConnectStatusChanged(mac, status)
// with status 16 (connected) or 32 (disconnected); the client delivers it through onInvoke(mac, status).
package com.inuker.bluetooth.library.j.h;

import com.inuker.bluetooth.library.receiver.listener.ConnectStatusReceiver;

public abstract class BleConnectStatusListener extends ConnectStatusReceiver {
    public static final int STATUS_CONNECTED = 16;
    public static final int STATUS_DISCONNECTED = 32;

    @Override
    public abstract void onConnectStatusChanged(String mac, int status);
}
