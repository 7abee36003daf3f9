/*
 * Reports either plain completion, with no data, or an int error code with a message.
 */
package cn.jalvovio.lib.listeners;

/**
 * Result of MiaoApplication.init.
 */
public interface MiaoInitListener {

    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
