/*
 * Describes a report from a worker about one device: connect, disconnect, reconnect, worker
 * removal, data upload, operation result, or extended data. Each report carries the device MAC
 * address, a separate string device id, an untyped data object, and an optional exception. Readers
 * must choose how to cast data based on the type.
 */
package cn.galvilio.icdevicemanager.notify.worker;

import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.event.SequenceCounter;

public class ICWUploadEvent extends SequenceCounter {

    public enum ICWUploadEventType {
        //设备连接
        ICWUploadEventTypeConnected,
        //设备断开
        ICWUploadEventTypeDisConnected,
        //设备重连
        ICWUploadEventTypeReConnect,
        //worker 删除
        ICWUploadEventTypeWorkerOver,
        //数据上报
        ICWUploadEventTypeUploadData,
        //设备操作结果
        ICWUploadEventTypeDeviceOperate,
        //扩展数据上报
        ICWUploadEventTypeUploadDataEx,

    }

    public ICWUploadEventType type;

    /**
     * A MAC address object, held separately from the string deviceId below.
     */
    public MacAddress device;

    //>>>>>>>>>>>>>>>>>>>扩展数据<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    //设备id
    public String deviceId;

    //>>>>>>>>>>>>>>>>>>>数据上报<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    public Object data;
    /**
     * Set when the reported operation failed; it may be null.
     */
    public Exception error;

    /**
     * Fills all five fields in one call with no validation; any argument may be null.
     */
    public static ICWUploadEvent create(ICWUploadEventType type, MacAddress device, String deviceId, Object data, Exception error) {
        ICWUploadEvent event = new ICWUploadEvent();
        event.type = type;
        event.device = device;
        event.deviceId = deviceId;
        event.data = data;
        event.error = error;
        return  event;
    }


}
