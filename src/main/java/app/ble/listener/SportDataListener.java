/*
 * BleEventListener callback that delivers a SportData2 object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.SportData2;

public interface SportDataListener extends BleEventListener {
    void onSportDataChange(SportData2 sportData2);
}
