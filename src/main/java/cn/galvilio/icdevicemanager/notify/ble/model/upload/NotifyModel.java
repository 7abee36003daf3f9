/*
 * Upload model reporting a characteristic's uuid, info, and whether notification is on.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class NotifyModel extends ICBleUBaseModel {

    public String uuid;
    public UploadInfoModel info;
    public boolean enabled;
}
