/*
 * Package-private contract for upgrade outcomes: one failure method per cause, plus prepare,
 * progress, restart-count, cancel and success reports. DFUManager drives it through
 * BaseDFUPresenter.
 */
package com.solmeza.multi.dfu.presenter;

/**
 * Steps and outcomes of a firmware upgrade, reported by the DFU tasks.
 */
interface IBaseDFUPresenter {
    void onCancel();
    void onFailedByConfigParaError();
    void onFailedByDeviceNotReboot();
    void onFailedByEnterDFUModeFailed(String errorMessage);
    void onFailedByFileError();
    void onFailedByNotFindTargetDFUDevice();
    void onFailedByOutOfMaxRetryTimes();
    void onFailedByPhoneBluetoothError();
    /**
     * DFUManager passes -1 here when the device is found already in DFU mode.
     */
    void onOtherErrorOccurred(int stateCode, String errorMessage);
    void onPrepare();
    void onProgress(int progress);
    void onRestart(int currentRetryTimes);
    void onSuccess();
    void onSuccessAndNeedToPromptUser();
}
