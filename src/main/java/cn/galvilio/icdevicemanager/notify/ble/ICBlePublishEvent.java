/*
 * Describes one outgoing Bluetooth LE request: the operation type, the target device id, and a
 * payload model. The payload is typed as BasePublishModel, so any of its subclasses can ride
 * along, and nothing here checks that it matches the type. Instances are built through the static
 * create factory, and sequence behaviour is inherited from SequenceCounter.
 */
package cn.galvilio.icdevicemanager.notify.ble;

import cn.galvilio.icdevicemanager.event.SequenceCounter;
import cn.galvilio.icdevicemanager.notify.ble.model.publish.BasePublishModel;

public class ICBlePublishEvent extends SequenceCounter {
    public enum ICBlePublishEventType {
        //开始扫描
        ICBlePublishEventTypeStartScan,
        //停止扫描
        ICBlePublishEventTypeStopScan,
        //查找设备
        ICBlePublishEventTypeSearch,
        //停止查找
        ICBlePublishEventTypeStopSearch,
        //连接设备
        ICBlePublishEventTypeConnect,
        //断开连接
        ICBlePublishEventTypeDisconnect,
        //获取设备services信息
        ICBlePublishEventTypeDiscoverService,
        //获取设备Characteristic信息
        ICBlePublishEventTypeDiscoverCharacteristic,
        //发送指令到设备 读数据
        ICBlePublishEventTypeReadValue,
        //发送指令到设备 写数据
        ICBlePublishEventTypeWriteValue,
        //监听某个特征值变化
        ICBlePublishEventTypeSetNotify,
        //获取蓝牙rssi值
        ICBlePublishEventTypeReadRSSI,

        /**
         * Placed after the twelve real operations, so its ordinal is 12, the number of operations
         * before it.
         */
        ICBlePublishEventTypeCount,
    }
    public ICBlePublishEventType type;

    public String deviceId;

    public BasePublishModel model;

    /**
     * Copies the three arguments into a new event unchanged; nulls are stored as nulls.
     */
    public static ICBlePublishEvent create(ICBlePublishEventType type, String deviceId, BasePublishModel model) {
        ICBlePublishEvent event = new ICBlePublishEvent();
        event.type = type;
        event.deviceId = deviceId;
        event.model = model;

        return event;
    }

}
