/*
 * BleEventListener callback that delivers a LanguageData object to the implementer.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.LanguageData;

public interface WearListener extends BleEventListener {
    void onWearDataChange(LanguageData languageData);
}
