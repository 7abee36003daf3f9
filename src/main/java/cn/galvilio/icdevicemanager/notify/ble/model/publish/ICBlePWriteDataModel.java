/*
 * Write-request payload holding the target service and characteristic UUIDs, the bytes to send,
 * and whether the write waits for a response.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.publish;

public class ICBlePWriteDataModel extends BasePublishModel {

    public enum ICBlePWriteDataType {
        //WithResponse 方式写数据
        ICBlePWriteDataTypeWriteWithResponse,
        //WithoutResponse 方式写数据
        ICBlePWriteDataTypeWriteWithoutResponse,
    }

    public ICBlePWriteDataType type;
    public String serviceUuid;
    public String characteristicUuid;
    public byte[] data;


}
