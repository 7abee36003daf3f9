/*
 * Gives callbacks empty start and stop hooks for subclasses to override.
 */
package com.ixlevia.ble.callback;

public class BaseCallback {
    public void onStart(){}
    public void onStop(){}
}
