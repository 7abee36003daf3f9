package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceDetailBean;

/**
 * Detail of one device of the platform catalogue.
 */
public interface MiaoDeviceDetailListener {

    /**
     * Gets the catalogue detail of the deviceSn passed to fetchDeviceDetail.
     */
    void onDeviceDelResponse(DeviceDetailBean deviceDetailBean);

    void onError(int errorCode, String errorMsg);
}
