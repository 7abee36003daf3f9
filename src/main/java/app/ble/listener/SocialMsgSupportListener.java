/*
 * BleEventListener callback whose single method delivers a SocialMsgFunctionData object to the
 * implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.SocialMsgFunctionData;

public interface SocialMsgSupportListener extends BleEventListener {
    void onSocialMsgSupportDataChange(SocialMsgFunctionData socialMsgFunctionData);
}
