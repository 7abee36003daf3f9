/*
 * Receivers work only through onInvoke; onSyncInvoke is final and throws
 * UnsupportedOperationException.
 */
package com.inuker.bluetooth.library.receiver.listener;

public abstract class BaseReceiver extends BaseListener {

    public abstract String getName();

    @Override
    public final void onSyncInvoke(Object... objs) {
        throw new UnsupportedOperationException();
    }
}
