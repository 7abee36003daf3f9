/*
 * Callback with one no-argument method, onReset, under the BleEventListener supertype.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;

public interface ResetListener extends BleEventListener {
    void onReset();
}
