/*
 * Delivers the bound devices as one list bean, or an error code with a message.
 */
package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.BindDeviceListBean;

/**
 * Devices bound by the user.
 */
public interface MiaoUserDeviceListListener {

    void onUserDeviceListResponse(BindDeviceListBean bindDeviceListBean);

    void onError(int errorCode, String errorMsg);
}
