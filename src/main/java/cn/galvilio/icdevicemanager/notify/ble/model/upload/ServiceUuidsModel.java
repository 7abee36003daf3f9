/*
 * Upload model carrying a list of service UUID strings.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import java.util.List;

public class ServiceUuidsModel extends ICBleUBaseModel {

    public List<String> uuids;
}
