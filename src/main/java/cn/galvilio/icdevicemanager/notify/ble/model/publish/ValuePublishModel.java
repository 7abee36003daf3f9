/*
 * Payload carrying a single string value.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class ValuePublishModel extends BasePublishModel {

    public String value;
}
