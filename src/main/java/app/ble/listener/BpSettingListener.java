/*
 * BleEventListener callback that passes the implementer a BpSettingData object in one call.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.BpSettingData;

public interface BpSettingListener extends BleEventListener {
    void onBpSettingDataChange(BpSettingData bpSettingData);
}
