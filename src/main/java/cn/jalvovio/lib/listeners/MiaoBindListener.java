package cn.jalvovio.lib.listeners;

/**
 * Result of binding a device to the registered user.
 */
public interface MiaoBindListener {

    /**
     * deviceNo is the number of the device now bound to the user.
     */
    void onBindDeviceSuccess(String deviceNo);

    void onError(int errorCode, String errorMsg);
}
