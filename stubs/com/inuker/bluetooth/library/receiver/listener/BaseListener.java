// Stand-in for BluetoothKit (com.inuker.bluetooth.library, not served):
// receiver.listener.BaseListener: a listener invoked with positional arguments, either
// asynchronously (onInvoke) or synchronously (onSyncInvoke).
package com.inuker.bluetooth.library.receiver.listener;

public abstract class BaseListener {

    public abstract void onInvoke(Object... objs);

    public abstract void onSyncInvoke(Object... objs);
}
