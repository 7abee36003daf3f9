/*
 * Upload model for one characteristic: its uuid and its info record.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class CharacteristicModel extends ICBleUBaseModel {

    public String uuid;
    public UploadInfoModel info;
}
