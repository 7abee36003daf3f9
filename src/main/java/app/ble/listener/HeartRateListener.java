/*
 * BleEventListener callback whose single method delivers a LongSeatData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.LongSeatData;

public interface HeartRateListener extends BleEventListener {
    void onHeartRateDataChange(LongSeatData longSeatData);
}
