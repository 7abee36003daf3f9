/*
 * Payload of two unvalidated public strings.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class StringPairPublishModel extends BasePublishModel {

    public String first;
    public String second;
}
