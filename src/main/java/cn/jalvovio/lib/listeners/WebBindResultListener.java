package cn.jalvovio.lib.listeners;

/**
 * Result of the bind web page: 1 success, -1 fail, -2 load error.
 */
public interface WebBindResultListener {

    /**
     * Carries no device number. WebBindResultNewListener gives the number on success.
     */
    void setBindResult(int result);
}
