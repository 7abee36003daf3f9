/*
 * Empty base type that lets any publish payload fit ICBlePublishEvent.model.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class BasePublishModel {
}
