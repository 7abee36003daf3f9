/*
 * Plain holder that extends WorkerBase with public fields for an add-device callback, a
 * remove-device callback and a list of MacAddress entries; nothing in this class fills them.
 */
package cn.galvilio.icdevicemanager.notify.worker.base;

import java.util.List;

import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.model.other.AddDeviceCallBack;
import cn.galvilio.icdevicemanager.model.other.RemoveDeviceCallBack;

public class WorkerRecord extends WorkerBase {


    public AddDeviceCallBack info;
    public RemoveDeviceCallBack detail;
    public List<MacAddress> items;

    public WorkerRecord() {
        super();
    }
}
