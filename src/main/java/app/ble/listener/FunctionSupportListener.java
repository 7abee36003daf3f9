/*
 * BleEventListener callback whose single method hands the implementer a FunctionStatusList with
 * the reported data.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.FunctionStatusList;

public interface FunctionSupportListener extends BleEventListener {
    void onFunctionSupportDataChange(FunctionStatusList functionStatusList);
}
