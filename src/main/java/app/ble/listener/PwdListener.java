/*
 * BleEventListener callback that delivers a PwdData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.PwdData;

public interface PwdListener extends BleEventListener {
    void onPwdDataChange(PwdData pwdData);
}
