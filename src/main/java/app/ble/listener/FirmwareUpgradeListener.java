/*
 * Same four-method shape as DeviceUpgradeListener, except the info callback carries an
 * UpgradeData: progress, info, completion, and an error with code, message and lengths.
 */
package app.ble.listener;

import app.ble.callback.BleEventListener;
import app.ble.model.data.UpgradeData;

public interface FirmwareUpgradeListener extends BleEventListener {
    public void onUpgradeProgress(float progress);//进度

    public void onUpgradeInfo(UpgradeData UpgradeData);

    public void onUpgradeComplete();

    public void onUpgradeError(int errCode, String errMsg, int packageLen, int remainLen);
}
