/*
 * Sport history sync callback: receives a SportModelOriginHeadData header, a list of SportItemData
 * entries, float progress and a completion signal, as four separate methods.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.SportItemData;
import app.ble.model.data.SportModelOriginHeadData;

import java.util.List;

public interface SportHistoryListener extends BleEventListener {
    void onSportHeadDataChange(SportModelOriginHeadData sportModelOriginHeadData);

    void onSportItemsDataChange(List<SportItemData> sportItemDatas);

    void onSyncComplete();

    void onSyncProgress(float progress);
}
