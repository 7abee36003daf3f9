/*
 * Upload model for a signal-strength reading; the boxed Integer can be null.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class RssiModel extends ICBleUBaseModel {

    public Integer rssi;
}
