/*
 * Receives only MTU changes, given as the new size and a status.
 */
package com.alvalin.blecore.callback;

public abstract class MtuCallback implements BaseCallback {
    public abstract void onMtuChanged(int mtu, int status);
}
