/*
 * Callback reporting an EOprateStauts value through OnPersoninfoDataChange; implementers must
 * match the capital O.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;

import com.evmero.protocol.model.enums.EOprateStauts;

public interface PersonInfoListener extends BleEventListener {
    void OnPersoninfoDataChange(EOprateStauts persionInfoStatus);
}
