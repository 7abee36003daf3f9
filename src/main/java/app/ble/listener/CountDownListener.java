/*
 * BleEventListener callback whose single method hands a CountDownData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.CountDownData;

public interface CountDownListener extends BleEventListener {
    void onCountDownDataChange(CountDownData CountDownData);
}
