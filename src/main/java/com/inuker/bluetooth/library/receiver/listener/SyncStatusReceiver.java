/*
 * Handles the synchronous path, unpacking an address string and an Integer status into
 * onSyncStatus.
 */
package com.inuker.bluetooth.library.receiver.listener;

public abstract class SyncStatusReceiver extends SyncListener {

    @Override
    public void onSyncInvoke(Object... objs) {
        onSyncStatus((String) objs[0], (Integer) objs[1]);
    }

    public abstract void onSyncStatus(String mac, int status);
}
