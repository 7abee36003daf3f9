/*
 * Device event that reports one ICMeasureStep with its value, typed Object so each step can carry
 * a different kind of value.
 */
package cn.galvilio.icdevicemanager.notify.worker.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class MeasureStepEvent extends DeviceEvent {
    public ICConstant.ICMeasureStep step;
    public Object value;

    public MeasureStepEvent() {

    }
}
