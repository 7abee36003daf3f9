// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served):
// receiver.listener.SyncListener: a listener that only accepts synchronous calls.
package com.inuker.bluetooth.library.receiver.listener;

public abstract class SyncListener extends BaseListener {

    @Override
    public final void onInvoke(Object... objs) {
        throw new UnsupportedOperationException();
    }
}
