/*
 * BleEventListener callback whose single method delivers a NightTurnWristData object to the
 * implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.NightTurnWristData;

public interface WatchFaceListener extends BleEventListener {
    void onWatchFaceDataChange(NightTurnWristData nightTurnWristData);
}
