/*
 * Every default handler throws NullPointerException, so a subclass must override each event it can
 * receive. onRawReceived gets decoded packet payloads, and onDataReceived gets unframed
 * notifications in raw mode.
 */
package com.garmetor.wristband.transfer;

public class TransferCallback {
    public void onReady() {
        throw new NullPointerException();
    }

    public void onError(final int errorCode) {
        throw new NullPointerException();
    }

    public void onInfoRead(String info) {
        throw new NullPointerException();
    }

    public void onDisconnected(boolean appRequest, boolean bluetoothOn) {
        throw new NullPointerException();
    }

    public void onSent(boolean ok, byte[] data) {
        throw new NullPointerException();
    }

    public void onRawReceived(byte[] data) {
        throw new NullPointerException();
    }

    public void onDataReceived(byte[] data) {
        throw new NullPointerException();
    }
}
