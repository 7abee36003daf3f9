package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceListBean;

/**
 * One page of the platform device catalogue.
 */
public interface MiaoDeviceListListener {

    /**
     * Gets one page of the catalogue for each call of list, by-function or search.
     */
    void onDeviceLisResponse(DeviceListBean deviceListBean);

    void onError(int errorCode, String errorMsg);
}
