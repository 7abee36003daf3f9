package cn.jalvovio.lib.listeners;

/**
 * Result of the bind web page with the device number found in the success URL.
 */
public interface WebBindResultNewListener {

    /**
     * Both interfaces name this method setBindResult and differ only by deviceNo, so one class can
     * implement both.
     */
    void setBindResult(int result, String deviceNo);
}
