/*
 * BleEventListener callback that delivers a WomenData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.WomenData;

public interface ExtraDataListener extends BleEventListener {
    void onExtraDataChange(WomenData womenData);
}
