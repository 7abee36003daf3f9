/*
 * Sync callback carrying float progress, OriginHalfHourData info, OriginData records, completion,
 * and errors with code, message and package and remaining lengths.
 */
package app.ble.listener;

import app.ble.model.data.OriginData;
import app.ble.model.data.OriginHalfHourData;

public interface SyncProgressListener {
    void onSyncProgress(float progress);//同步的进度反馈

    void onSyncInfo(OriginHalfHourData originHalfHourData);

    void onSyncData(OriginData originData);

    void onSyncComplete();

    void onSyncError(int errorCode, String errorMsg, int packageLen, int remainLen);
}
