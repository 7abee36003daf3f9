/*
 * Payload with two unvalidated strings and a boolean flag, all public.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class FlagPublishModel extends BasePublishModel {

    public String first;
    public String second;
    public boolean enabled;

}
