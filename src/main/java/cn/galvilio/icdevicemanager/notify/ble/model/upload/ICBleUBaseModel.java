/*
 * Base type for every upload model. It also defines the characteristic property flags, each
 * carrying one bit value.
 */
package cn.galvilio.icdevicemanager.notify.ble.model.upload;

public class ICBleUBaseModel {

    /**
     * 蓝牙 可操作的属性.
     */
    public enum ICBleCharacteristicProperty {
        // 无
        ICBleCharacteristicPropertyUnSupport(0x00),
        // 可读
        ICBleCharacteristicPropertyRead(0x01),
        // 写入不带应答
        ICBleCharacteristicPropertyWriteWithoutResponse(0x02),
        // 可写
        ICBleCharacteristicPropertyWrite(0x04),
        // 通知
        ICBleCharacteristicPropertyNotify(0x08),
        /**
         * Each constant is a distinct bit, so values combine with OR; for example, Read with
         * Notify gives 0x01 | 0x08 = 0x09.
         */
        ;

        /**
         * Fixed per constant, so the mapping does not depend on ordinal order.
         */
        private final int value;

        private ICBleCharacteristicProperty(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

}
