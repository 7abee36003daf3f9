/*
 * Public view of an upgrade: FailReason lists seven failure causes, and IListener receives
 * prepare, progress, success, failure, cancel and retry-count events.
 */
package com.solmeza.multi.dfu;

/**
 * States of a firmware upgrade as seen by the app (see ProtocolUtils.addDFUStateListener).
 */
public class DFUState {

    public enum FailReason {
        CONFIG_PARAS_ERROR,
        DEVICE_NOT_REBOOT,
        ENTER_DFU_MODE_FAILED,
        FILE_ERROR,
        NOT_FIND_TARGET_DEVICE,
        PHONE_BLUETOOTH_ERROR,
        OTHER
    }

    public interface IListener {
        void onPrepare();

        void onProgress(int progress);

        void onSuccess();

        void onSuccessAndNeedToPromptUser();

        void onFailed(FailReason failReason);

        void onCanceled();

        void onRetry(int retryTimes);
    }
}
