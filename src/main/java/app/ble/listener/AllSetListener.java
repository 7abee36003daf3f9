/*
 * BleEventListener callback that hands the implementer an AllSetData object.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.AllSetData;

public interface AllSetListener extends BleEventListener {
    void onAllSetDataChange(AllSetData allSetData);
}
