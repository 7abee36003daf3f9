package cn.jalvovio.lib.listeners;

/**
 * Result of unbinding one device.
 */
public interface MiaoUnBindListener {

    /**
     * result is the platform's code for unbinding one device.
     */
    void onUnBindResponse(int result);

    void onError(int errorCode, String errorMsg);
}
