/*
 * BleEventListener callback that delivers a FatigueData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.FatigueData;

public interface FatigueListener extends BleEventListener {
    void onFatigueDataChange(FatigueData fatigueData);
}
