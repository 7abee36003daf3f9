/*
 * Maps a two-slot event, an address string then an Integer status, onto the typed onStatus
 * callback.
 */
package com.inuker.bluetooth.library.receiver.listener;

public abstract class StatusReceiver extends BaseReceiver {

    @Override
    public String getName() {
        return StatusReceiver.class.getSimpleName();
    }

    @Override
    public void onInvoke(Object... objs) {
        onStatus((String) objs[0], (Integer) objs[1]);
    }

    protected abstract void onStatus(String macAddress, int status);
}
