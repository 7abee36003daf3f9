/*
 * Four-method callback for an upgrade run: float progress, an info object typed HRVOriginData,
 * completion, and an error carrying code, message and two length counts.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.HRVOriginData;

public interface DeviceUpgradeListener extends BleEventListener {
    public void onUpgradeProgress(float progress);//进度

    public void onUpgradeInfo(HRVOriginData hrvOriginData);

    public void onUpgradeComplete();

    public void onUpgradeError(int errCode, String errMsg, int packageLen, int remainLen);
}
