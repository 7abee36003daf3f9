/*
 * Outcome of BluetoothWristManager.initialize: success, or failure with a reason message.
 */
package com.android.mltcode.blecorelib.listener;

/**
 * Initializing SDK callback
 */
public interface InitializeListener {

    void onInitializeSuccess();

    void onInitializeFailure(String message);
}
