/*
 * BleEventListener callback whose single method delivers a HeartWarningData object to the
 * implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.HeartWarningData;

public interface TimeListener extends BleEventListener {
    void onTimeDataChange(HeartWarningData heartWarningData);
}
