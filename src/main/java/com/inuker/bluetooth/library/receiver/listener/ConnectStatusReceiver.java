/*
 * Unpacks a two-slot event, an address string and an Integer status, into onConnectStatusChanged;
 * a null status slot throws when unboxed.
 */
package com.inuker.bluetooth.library.receiver.listener;

public abstract class ConnectStatusReceiver extends BaseReceiver {

    @Override
    public String getName() {
        return ConnectStatusReceiver.class.getSimpleName();
    }

    @Override
    public void onInvoke(Object... objs) {
        onConnectStatusChanged((String) objs[0], (Integer) objs[1]);
    }

    protected abstract void onConnectStatusChanged(String mac, int status);
}
