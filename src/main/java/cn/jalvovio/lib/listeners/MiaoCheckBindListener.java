package cn.jalvovio.lib.listeners;

/**
 * Result of checking whether a device can be bound (status from the platform).
 */
public interface MiaoCheckBindListener {

    /**
     * status is the platform's value for whether the device can be bound.
     */
    void onCheckBindRespone(int status);

    void onError(int errorCode, String errorMsg);
}
