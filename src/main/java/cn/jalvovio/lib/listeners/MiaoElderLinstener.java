package cn.jalvovio.lib.listeners;

/**
 * Status result of an elder device request; code tells which request.
 */
public interface MiaoElderLinstener {

    /**
     * code names the request, and status is the platform's result for it.
     */
    void onStatus(int code, int status);

    void onError(int code, int errorCode, String errorMsg);
}
