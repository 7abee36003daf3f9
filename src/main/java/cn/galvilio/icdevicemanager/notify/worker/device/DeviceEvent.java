/*
 * Empty WorkerEvent subtype that MeasureStepEvent extends for device events.
 */
package cn.galvilio.icdevicemanager.notify.worker.device;

public class DeviceEvent extends WorkerEvent {
    public DeviceEvent() {

    }
}
