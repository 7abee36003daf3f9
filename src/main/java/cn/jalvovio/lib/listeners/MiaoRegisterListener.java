package cn.jalvovio.lib.listeners;

/**
 * Result of registering the user identity.
 */
public interface MiaoRegisterListener {

    void onSuccess();

    /**
     * Registration failures come here. onSuccess carries no data.
     */
    void onError(int errorCode, String errorMsg);
}
