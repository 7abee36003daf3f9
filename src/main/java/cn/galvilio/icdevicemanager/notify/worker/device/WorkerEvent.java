/*
 * Empty root class that DeviceCallbackEvent and DeviceEvent extend.
 */
package cn.galvilio.icdevicemanager.notify.worker.device;

public class WorkerEvent {
    public WorkerEvent() {

    }
}
