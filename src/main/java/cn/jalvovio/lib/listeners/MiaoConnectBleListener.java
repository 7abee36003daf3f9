/*
 * Callbacks of one Bluetooth connection: status changes and device messages as they happen, typed
 * readings through onBleDataResponse, and failures through onError.
 */
package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

/**
 * Events and measurements of a Bluetooth device connection.
 */
public interface MiaoConnectBleListener {

    <T extends DataBean> void onBleDataResponse(DataTypeEnum dataTypeEnum, T dataBean);

    void onBleDeviceMsg(int msgType, Object device);

    void onBleStatusChange(int currentStatus, String msg);

    void onError(int errorCode, String errorMsg);
}
