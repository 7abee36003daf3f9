/*
 * Callback receiving each DrinkData with its int index, plus a separate finish signal.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.DrinkData;

public interface DrinkListener extends BleEventListener {
    void onDrinkDataChange(int index, DrinkData drinkData);

    void onDrinkFinish();
}
