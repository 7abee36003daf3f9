/*
 * Turns DFU lifecycle callbacks into statistics events and listener broadcasts. Most failure
 * methods pick a FailReason, report it to EventStat as both a failure and an error, then broadcast
 * onFailed through the shared DFUStateListenerHelper. Non-fatal errors accumulate in
 * mEventEffectCause, whose result is attached when the run succeeds or runs out of retries.
 * onPrepare records the start time that the success methods use for the duration. If it was never
 * called, mStartTime is 0 and the duration is measured from the epoch.
 */
package com.solmeza.multi.dfu.presenter;

import android.text.TextUtils;

import com.solmeza.multi.dfu.DFUConfig;
import com.solmeza.multi.dfu.DFUState;
import com.solmeza.multi.dfu.DFUStateListenerHelper;
import com.solmeza.multi.event.stat.EventEffectCause;
import com.solmeza.multi.event.stat.EventStat;

public class BaseDFUPresenter implements IBaseDFUPresenter {
    private long mStartTime = 0;
    private EventEffectCause mEventEffectCause = new EventEffectCause();
    /**
     * Stays null unless the config has both a non-empty device id and MAC address; for example
     * "dev" + "mac" gives "devmac". The device-state statistics are skipped while it is empty.
     */
    private String mDeviceUniqueId;

    public BaseDFUPresenter(DFUConfig dfuConfig) {
        if (dfuConfig != null && !TextUtils.isEmpty(dfuConfig.getDeviceId()) && !TextUtils.isEmpty(dfuConfig.getMacAddress()))
            mDeviceUniqueId = dfuConfig.getDeviceId() + dfuConfig.getMacAddress();
    }

    @Override
    public void onCancel() {
        DFUStateListenerHelper.getHelper().onCanceled();
    }

    @Override
    public void onFailedByConfigParaError() {
        DFUState.FailReason failReason = DFUState.FailReason.CONFIG_PARAS_ERROR;
        // String concatenation turns the enum into its toString text for the statistics call.
        EventStat.onDfuFailed("" + failReason);
        EventStat.onDfuErrorOccurred("" + failReason);
        DFUStateListenerHelper.getHelper().onFailed(failReason);
    }

    @Override
    public void onFailedByDeviceNotReboot() {
        DFUState.FailReason failReason = DFUState.FailReason.DEVICE_NOT_REBOOT;
        EventStat.onDfuFailed("" + failReason);
        EventStat.onDfuErrorOccurred("" + failReason);
        DFUStateListenerHelper.getHelper().onFailed(failReason);
    }

    @Override
    public void onFailedByEnterDFUModeFailed(String errorMessage) {
        DFUState.FailReason failReason = DFUState.FailReason.ENTER_DFU_MODE_FAILED;
        // The error text is appended after a colon, for example reason:timeout, so statistics keep
        // the underlying cause.
        EventStat.onDfuFailed(failReason + ":" + errorMessage);
        EventStat.onDfuErrorOccurred(failReason + ":" + errorMessage);
        DFUStateListenerHelper.getHelper().onFailed(failReason);
    }

    @Override
    public void onFailedByFileError() {
        DFUState.FailReason failReason = DFUState.FailReason.FILE_ERROR;
        EventStat.onDfuFailed("" + failReason);
        EventStat.onDfuErrorOccurred("" + failReason);
        DFUStateListenerHelper.getHelper().onFailed(failReason);
    }

    @Override
    public void onFailedByNotFindTargetDFUDevice() {
        DFUState.FailReason failReason = DFUState.FailReason.NOT_FIND_TARGET_DEVICE;
        EventStat.onDfuFailed("" + failReason);
        EventStat.onDfuErrorOccurred("" + failReason);
        DFUStateListenerHelper.getHelper().onFailed(failReason);
    }

    @Override
    public void onFailedByOutOfMaxRetryTimes() {
        // Reports the accumulated causes instead of a single reason. Nothing is sent to
        // onDfuErrorOccurred here, because each cause was already reported by
        // onOtherErrorOccurred. Listeners only see OTHER.
        EventStat.onDfuFailed(mEventEffectCause.getResult());
        DFUStateListenerHelper.getHelper().onFailed(DFUState.FailReason.OTHER);
    }

    @Override
    public void onFailedByPhoneBluetoothError() {
        DFUState.FailReason failReason = DFUState.FailReason.PHONE_BLUETOOTH_ERROR;
        EventStat.onDfuFailed("" + failReason);
        EventStat.onDfuErrorOccurred("" + failReason);
        DFUStateListenerHelper.getHelper().onFailed(failReason);
    }

    @Override
    public void onOtherErrorOccurred(int stateCode, String errorMessage) {
        // For example stateCode 133 with message "GATT error" gives "[133]GATT error".
        String cause = "[" + stateCode + "]" + errorMessage;
        mEventEffectCause.addCause(cause);
        EventStat.onDfuErrorOccurred(cause);
    }

    @Override
    public void onPrepare() {
        // Start of the timing window read by onSuccess and onSuccessAndNeedToPromptUser.
        mStartTime = System.currentTimeMillis();
        DFUStateListenerHelper.getHelper().onPrepare();
        if (!TextUtils.isEmpty(mDeviceUniqueId))
            EventStat.onDfuInDoingState(mDeviceUniqueId);
    }

    @Override
    public void onProgress(int progress) {
        DFUStateListenerHelper.getHelper().onProgress(progress);
    }

    @Override
    public void onRestart(int currentRetryTimes) {
        DFUStateListenerHelper.getHelper().onRetry(currentRetryTimes);
    }

    @Override
    public void onSuccess() {
        // Integer division gives whole seconds, so 95400 ms reports 95. The start time is reset
        // afterwards, but the accumulated causes are not cleared.
        EventStat.onDfuSuccess((System.currentTimeMillis() - mStartTime) / 1000, mEventEffectCause.getResult());
        mStartTime = 0;
        if (!TextUtils.isEmpty(mDeviceUniqueId))
            EventStat.onDfuInCompletedState(mDeviceUniqueId);
        DFUStateListenerHelper.getHelper().onSuccess();
    }

    @Override
    public void onSuccessAndNeedToPromptUser() {
        // Same statistics as onSuccess; only the listener callback differs.
        EventStat.onDfuSuccess((System.currentTimeMillis() - mStartTime) / 1000, mEventEffectCause.getResult());
        mStartTime = 0;
        if (!TextUtils.isEmpty(mDeviceUniqueId))
            EventStat.onDfuInCompletedState(mDeviceUniqueId);
        DFUStateListenerHelper.getHelper().onSuccessAndNeedToPromptUser();
    }
}
