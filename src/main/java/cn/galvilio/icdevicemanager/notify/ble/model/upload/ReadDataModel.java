/*
 * Upload model holding the bytes read from a characteristic, with its uuid and info.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ReadDataModel extends ICBleUBaseModel {

    public String uuid;
    public UploadInfoModel info;
    public byte[] data;
}
