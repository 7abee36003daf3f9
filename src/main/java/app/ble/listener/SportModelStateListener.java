/*
 * BleEventListener callback whose single method delivers a SportModelStateData object to the
 * implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.SportModelStateData;

public interface SportModelStateListener extends BleEventListener {
    void onSportModelStateChange(SportModelStateData sportModelStateData);
}
