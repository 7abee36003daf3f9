/*
 * BleEventListener callback that delivers a BatteryData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.BatteryData;

public interface BatteryListener extends BleEventListener {
    void onBatteryDataChange(BatteryData batteryData);
}
