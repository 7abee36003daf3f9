package cn.jalvovio.lib.listeners;

/**
 * Result of unbinding all devices.
 */
public interface MiaoUnBindAllListener {

    /**
     * result is the platform's code for unbinding all devices.
     */
    void onUnBindResponse(int result);

    void onError(int errorCode, String errorMsg);
}
