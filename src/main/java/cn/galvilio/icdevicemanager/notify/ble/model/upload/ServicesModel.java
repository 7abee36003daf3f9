/*
 * Upload model for one service uuid and the info records of its characteristics.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import java.util.List;

public class ServicesModel extends ICBleUBaseModel {

    public String uuid;
    public List<UploadInfoModel> characteristics;
}
