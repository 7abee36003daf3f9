/*
 * BleEventListener callback that delivers a BpData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.BpData;

public interface BpListener extends BleEventListener {
    void onBpDataChange(BpData bpData);
}
