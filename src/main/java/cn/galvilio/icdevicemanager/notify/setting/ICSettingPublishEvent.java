/*
 * Describes a request to change a device setting: which setting, the target device's MAC address,
 * and a value. The value is an untyped Object, so publishers and handlers must agree on its type
 * for each code. There is no factory, so callers set the public fields directly after
 * construction.
 */
package cn.galvilio.icdevicemanager.notify.setting;

import cn.galvilio.icdevicemanager.entity.device.MacAddress;
import cn.galvilio.icdevicemanager.event.SequenceCounter;

public class ICSettingPublishEvent extends SequenceCounter {

    public enum ICSettingPublishCode {
        //设置秤单位
        ICSettingPublishCodeSetScaleUnit,
        //设置卷尺单位
        ICSettingPublishCodeSetRulerUnit,

        //设置卷尺模式
        ICSettingPublishCodeSetRulerMode,

        //设置卷尺出于身体哪个部位
        ICSettingPublishCodeSetRulerBodyPartsType,

        //设置厨房秤单位
        ICSettingPublishCodeSetKitchenScaleUnit,
        //设置厨房秤重量
        ICSettingPublishCodeSetKitchenScaleWeight,
        //设置厨房秤自动关机时间
        ICSettingPublishCodeSetKitchenScalePowerOff,
        //通过指令设置厨房秤
        ICSettingPublishCodeSetKitchenScaleCMD,
        //设置厨房秤去皮重量
        ICSettingPublishCodeSetKitchenScaleTareWeight,



    }

    public ICSettingPublishCode code;
    public MacAddress device;
    /**
     * Nothing here ties the object type to the code; a reader casts it on trust.
     */
    public Object value2; // 大部分数据


}
