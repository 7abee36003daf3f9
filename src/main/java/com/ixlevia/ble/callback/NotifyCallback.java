/*
 * Receives notified bytes through the abstract onData, with an optional empty start hook.
 */
package com.ixlevia.ble.callback;

public abstract class NotifyCallback {

    public void onStart(){}

    public abstract void onData(byte[] data);

}
