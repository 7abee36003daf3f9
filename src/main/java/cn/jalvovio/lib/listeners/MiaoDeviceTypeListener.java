package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceTypeBean;

import java.util.ArrayList;

/**
 * The device types of the platform.
 */
public interface MiaoDeviceTypeListener {

    /**
     * The whole type list arrives in one call. fetchDeviceTypeList takes no page.
     */
    void onDeviceTyapeResponse(ArrayList<DeviceTypeBean> deviceTypeList);

    void onError(int errorCode, String errorMsg);
}
