/*
 * Pairs a characteristic uuid with a property mask; for example, readable and writable gives 0x01
 * | 0x04 = 0x05.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class UploadInfoModel {

    public String uuid;
    public Integer properties; // ICBleCharacteristicProperty拼装的整数值.


}
