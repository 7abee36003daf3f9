/*
 * BleEventListener callback whose single method passes the implementer a ScreenStyleData object.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.ScreenStyleData;

public interface ScreenStyleListener extends BleEventListener {
    void onScreenStyleDataChange(ScreenStyleData ScreenStyleData);
}
