package cn.jalvovio.lib.listeners;

/**
 * Result of choosing the data source of a device.
 */
public interface MiaoSetDataSourceListener {

    void onSetDataSourceResult(int result);

    void onError(int errorCode, String errorMsg);
}
