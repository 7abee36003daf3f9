/*
 * Describes one Bluetooth LE result coming back up: the event type, the device id, a result model,
 * and an optional exception. Like the publish event, it inherits SequenceCounter. The model is
 * typed only as ICBleUBaseModel, so readers must pick the concrete upload model from the type. The
 * static create factory fills every field in one call.
 */
package cn.galvilio.icdevicemanager.notify.ble.model;

import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.notify.ble.model.upload.ICBleUBaseModel;

public class ICBleUploadEvent extends SequenceCounter {

    public enum ICBleUploadEventType {
        //蓝牙状态
        ICBleUploadEventTypeStateChanged,
        //扫描到设备
        ICBleUploadEventTypeScanDevice,
        //查找某个特定设备
        ICBleUploadEventTypeSearch,
        //设备连接状态改变
        ICBleUploadEventTypeConnectChanged,
        //监听到设备服务服务
        ICBleUploadEventTypeDiscoverService,
        //监听到设备特征服务
        ICBleUploadEventTypeDiscoverCharacteristic,
        //监听指定特征变化事件结果
        ICBleUploadEventTypeSetNotify,
        //读取设备数据
        ICBleUploadEventTypeReadData,
        //写设备数据结果
        ICBleUploadEventTypeWriteData,
        //读取设备rssi
        ICBleUploadEventTypeReadRSSI,
    }

    public String deviceId;
    public ICBleUploadEventType type;
    public ICBleUBaseModel model;
    /**
     * Holds the failure for this event, if any; create stores whatever it is given, including
     * null.
     */
    public Exception exception;

    /**
     * Assigns all four fields with no validation and returns the new event.
     */
    public static ICBleUploadEvent create(ICBleUploadEventType type, String deviceId, ICBleUBaseModel model, Exception exception) {
        ICBleUploadEvent event = new ICBleUploadEvent();
        event.exception = exception;
        event.type = type;
        event.model = model;
        event.deviceId = deviceId;

        return event;
    }
}
