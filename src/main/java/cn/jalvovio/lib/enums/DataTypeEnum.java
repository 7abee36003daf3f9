/*
 * Gives each kind of data an integer code and provides a reverse lookup from a code to its
 * constant.
 */
package cn.jalvovio.lib.enums;

/**
 * 获取的数据数类型参数
 */
public enum DataTypeEnum {
    DATA_SPORT(1),
    DATA_SLEEP(2),

    DATA_BLOOD_PRESSURE(3),
    DATA_BLOOD_GLUCOSE(4),
    DATA_TEMPERATURE(5),
    DATA_ELDER(6),
    DATA_SLIMMING(7),
    DATA_HEART(8),
    DATA_SPO2(9),
    DATA_URINALYSIS(10),
    DATA_SLEEP_PRO(11),
    DATA_FETAL_HR(12),
    DATA_ECG_DATA(13),
    DATA_BT_DATA(14),
    DATA_ALL(101),
    SEND_DATA_SPO2(102);

    private int code;

    private DataTypeEnum(Integer dataType) {
        this.code = dataType;
    }

    public static DataTypeEnum getDataTypeEnumType(Integer _code) {
        // null and 0 return null, as does any code no constant uses; for example, 9 gives
        // DATA_SPO2 and 15 gives null.
        if (_code == null||_code==0) return null;
        for (DataTypeEnum type : DataTypeEnum.values()) {
            // _code is unboxed here, so this is a numeric comparison with the int code.
            if (type.getCode() == _code) {
                return type;
            }
        }

        return null;
    }

    public int getCode() {
        return code;
    }
}
