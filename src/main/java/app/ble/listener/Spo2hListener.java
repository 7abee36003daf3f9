/*
 * BleEventListener callback that delivers a Spo2hData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.Spo2hData;

public interface Spo2hListener extends BleEventListener {
    void onSpo2hDataChange(Spo2hData spo2hData);
}
