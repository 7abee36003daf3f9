/*
 * BleEventListener callback whose single method passes the implementer a ScreenLightSettingData
 * object in one call.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.ScreenLightSettingData;

public interface ScreenLightListener extends BleEventListener {
    void onScreenLightDataChange(ScreenLightSettingData ScreenLightSettingData);
}
