/*
 * Describes a worker request to add or remove a device, carrying the device address and a
 * WorkerBase model. Instances come from the create factory, which copies its arguments without
 * checks, and SequenceCounter supplies the inherited sequence behaviour.
 */
package cn.galvilio.icdevicemanager.notify.worker;

import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.notify.worker.base.WorkerBase;

public class ICWPublishEvent extends SequenceCounter {

    public enum ICWPublishEventType {
        //添加设备
        ICWPublishEventTypeAddDevices,
        //删除设备
        ICWPublishEventTypeDeleteDevices,
    }

    public ICWPublishEventType type;

    public MacAddress device;

    public WorkerBase model;

    /**
     * Builds the event from the three arguments as given; nulls pass through.
     */
    public static ICWPublishEvent create(ICWPublishEventType type, MacAddress device, WorkerBase model) {
        ICWPublishEvent event = new ICWPublishEvent();
        event.type = type;
        event.device = device;
        event.model = model;

        return event;
    }
}
