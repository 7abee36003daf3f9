/*
 * Groups the SDK's enums. Each constant stores an explicit int code that getValue returns, and
 * most enums have a fromValue that scans values() in order and returns the first constant whose
 * code matches. The result for an unmatched code differs per enum, and since it is a real
 * constant, the result alone does not show whether the code was recognised. Most enums number from
 * 0 upward; ICRulerUnit and ICRulerBodyPartsType start at 1. ICAddDeviceCallBackCode and
 * ICRemoveDeviceCallBackCode offer only getValue.
 */
package cn.galvilio.icdevicemanager.model.other;

/**
 * Constants of the device SDK. Each enum carries the number the devices and the SDK's events use
 * for it (its position in the list); fromValue turns such a number back into the constant and
 * gives the first constant for a number it does not know.
 */
public class ICConstant {

    /* 蓝牙状态 */
    public enum ICBleState {
        /**
         * Codes 0 to 3 follow declaration order.
         */
        ICBleStateUnknown(0),
        ICBleStateUnsupported(1),
        ICBleStatePoweredOff(2),
        ICBleStatePoweredOn(3);

        /**
         * The code of each constant, fixed in its declaration.
         */
        private final int value;

        ICBleState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Example: fromValue(3) gives ICBleStatePoweredOn, and fromValue(9) falls back to
         * ICBleStateUnknown.
         */
        public static ICBleState fromValue(int value) {
            for (ICBleState item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICBleStateUnknown;
        }
    }

    /* 设备连接状态 */
    public enum ICDeviceConnectState {
        /**
         * Connected is code 0 and Disconnected code 1.
         */
        ICDeviceConnectStateConnected(0),
        ICDeviceConnectStateDisconnected(1);

        private final int value;

        ICDeviceConnectState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unmatched code such as 2 or -1 maps to ICDeviceConnectStateConnected, not to
         * Disconnected.
         */
        public static ICDeviceConnectState fromValue(int value) {
            for (ICDeviceConnectState item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICDeviceConnectStateConnected;
        }
    }

    /* 设备类型 */
    public enum ICDeviceType {
        /**
         * Code 0 is the unknown kind; 1 to 6 are the device kinds.
         */
        ICDeviceTypeUnKnown(0),
        ICDeviceTypeWeightScale(1),
        ICDeviceTypeFatScale(2),
        ICDeviceTypeFatScaleWithTemperature(3),
        ICDeviceTypeKitchenScale(4),
        ICDeviceTypeRuler(5),
        ICDeviceTypeBalance(6);

        private final int value;

        ICDeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any code outside 0 to 6 maps to ICDeviceTypeUnKnown, exactly as code 0 does.
         */
        public static ICDeviceType fromValue(int value) {
            for (ICDeviceType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICDeviceTypeUnKnown;
        }
    }

    /* 设备通讯方式 */
    public enum ICDeviceCommunicationType {
        ICDeviceCommunicationTypeConnect(0),
        ICDeviceCommunicationTypeBroadcast(1);

        private final int value;

        ICDeviceCommunicationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes map to ICDeviceCommunicationTypeConnect, code 0.
         */
        public static ICDeviceCommunicationType fromValue(int value) {
            for (ICDeviceCommunicationType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICDeviceCommunicationTypeConnect;
        }
    }

    /* 体重单位 */
    public enum ICWeightUnit {
        ICWeightUnitKg(0),
        ICWeightUnitLb(1),
        ICWeightUnitSt(2),
        ICWeightUnitJin(3);

        private final int value;

        ICWeightUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Example: fromValue(2) gives ICWeightUnitSt, and fromValue(4) falls back to
         * ICWeightUnitKg, which is also UserInfo's default weightUnit.
         */
        public static ICWeightUnit fromValue(int value) {
            for (ICWeightUnit item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICWeightUnitKg;
        }
    }

    /* 围尺单位 */
    public enum ICRulerUnit {
        /**
         * Codes start at 1 here, so 0 belongs to no constant.
         */
        ICRulerUnitCM(1),
        ICRulerUnitInch(2);

        private final int value;

        ICRulerUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Code 0, like any other unmatched code, maps to ICRulerUnitCM.
         */
        public static ICRulerUnit fromValue(int value) {
            for (ICRulerUnit item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICRulerUnitCM;
        }
    }

    /* 围尺测量模式 */
    public enum ICRulerMeasureMode {
        ICRulerMeasureModeLength(0),
        ICRulerMeasureModeGirth(1);

        private final int value;

        ICRulerMeasureMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes map to ICRulerMeasureModeLength, code 0 and UserInfo's default
         * rulerMode.
         */
        public static ICRulerMeasureMode fromValue(int value) {
            for (ICRulerMeasureMode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICRulerMeasureModeLength;
        }
    }

    /* 围尺测量部位 */
    public enum ICRulerBodyPartsType {
        /**
         * Parts are numbered 1 to 7; no constant has code 0.
         */
        ICRulerPartsTypeShoulder(1),
        ICRulerPartsTypeBicep(2),
        ICRulerPartsTypeChest(3),
        ICRulerPartsTypeWaist(4),
        ICRulerPartsTypeHip(5),
        ICRulerPartsTypeThigh(6),
        ICRulerPartsTypeCalf(7);

        private final int value;

        ICRulerBodyPartsType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * fromValue(0) returns ICRulerPartsTypeShoulder, the same constant as fromValue(1).
         */
        public static ICRulerBodyPartsType fromValue(int value) {
            for (ICRulerBodyPartsType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICRulerPartsTypeShoulder;
        }
    }

    /* 厨房秤单位 */
    public enum ICKitchenScaleUnit {
        ICKitchenScaleUnitG(0),
        ICKitchenScaleUnitMl(1),
        ICKitchenScaleUnitLb(2),
        ICKitchenScaleUnitOz(3);

        private final int value;

        ICKitchenScaleUnit(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes map to ICKitchenScaleUnitG, code 0 and UserInfo's default
         * kitchenScaleUnit.
         */
        public static ICKitchenScaleUnit fromValue(int value) {
            for (ICKitchenScaleUnit item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICKitchenScaleUnitG;
        }
    }

    /* 厨房秤营养成分类型 */
    public enum ICKitchenScaleNutritionFactType {
        /**
         * Calorie is 0 and TotalCalorie 1; codes 2 to 8 carry the Total names and 9 to 15 the same
         * nutrients without Total, in the same order.
         */
        ICKitchenScaleNutritionFactTypeCalorie(0),
        ICKitchenScaleNutritionFactTypeTotalCalorie(1),
        ICKitchenScaleNutritionFactTypeTotalFat(2),
        ICKitchenScaleNutritionFactTypeTotalProtein(3),
        ICKitchenScaleNutritionFactTypeTotalCarbohydrates(4),
        ICKitchenScaleNutritionFactTypeTotalFiber(5),
        ICKitchenScaleNutritionFactTypeTotalCholesterd(6),
        ICKitchenScaleNutritionFactTypeTotalSodium(7),
        ICKitchenScaleNutritionFactTypeTotalSugar(8),
        ICKitchenScaleNutritionFactTypeFat(9),
        ICKitchenScaleNutritionFactTypeProtein(10),
        ICKitchenScaleNutritionFactTypeCarbohydrates(11),
        ICKitchenScaleNutritionFactTypeFiber(12),
        ICKitchenScaleNutritionFactTypeCholesterd(13),
        ICKitchenScaleNutritionFactTypeSodium(14),
        ICKitchenScaleNutritionFactTypeSugar(15);

        private final int value;

        ICKitchenScaleNutritionFactType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes map to ICKitchenScaleNutritionFactTypeCalorie, code 0.
         */
        public static ICKitchenScaleNutritionFactType fromValue(int value) {
            for (ICKitchenScaleNutritionFactType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICKitchenScaleNutritionFactTypeCalorie;
        }
    }

    /* 测量步骤 */
    public enum ICMeasureStep {
        /**
         * Steps are numbered 0 to 6 in declaration order.
         */
        ICMeasureStepMeasureWeightData(0),
        ICMeasureStepMeasureCenterData(1),
        ICMeasureStepAdcStart(2),
        ICMeasureStepAdcResult(3),
        ICMeasureStepHrStart(4),
        ICMeasureStepHrResult(5),
        ICMeasureStepMeasureOver(6);

        private final int value;

        ICMeasureStep(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Example: fromValue(6) gives ICMeasureStepMeasureOver, and an unmatched code gives
         * ICMeasureStepMeasureWeightData.
         */
        public static ICMeasureStep fromValue(int value) {
            for (ICMeasureStep item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICMeasureStepMeasureWeightData;
        }
    }

    /* 设置结果 */
    public enum ICSettingCallBackCode {
        /**
         * 0 is success; codes 1 to 7 are the failure results.
         */
        ICSettingCallBackCodeSuccess(0),
        ICSettingCallBackCodeSDKNotInit(1),
        ICSettingCallBackCodeSDKNotStart(2),
        ICSettingCallBackCodeDeviceNotFound(3),
        ICSettingCallBackCodeFunctionIsNotSupport(4),
        ICSettingCallBackCodeDeviceDisConnected(5),
        ICSettingCallBackCodeInvalidParameter(6),
        ICSettingCallBackCodeFailed(7);

        private final int value;

        ICSettingCallBackCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unlike the other enums here, an unmatched code maps to the last constant,
         * ICSettingCallBackCodeFailed, so an unknown result reads as a failure and never as
         * success.
         */
        public static ICSettingCallBackCode fromValue(int value) {
            for (ICSettingCallBackCode item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICSettingCallBackCodeFailed;
        }
    }

    /* 性别 */
    public enum ICSexType {
        ICSexTypeUnknown(0),
        ICSexTypeMale(1),
        ICSexTypeFemal(2);

        private final int value;

        ICSexType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes map to ICSexTypeUnknown, code 0, not to UserInfo's default of male.
         */
        public static ICSexType fromValue(int value) {
            for (ICSexType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICSexTypeUnknown;
        }
    }

    /* 用户类型 */
    public enum ICPeopleType {
        ICPeopleTypeNormal(0),
        ICPeopleTypeSportman(1);

        private final int value;

        ICPeopleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes map to ICPeopleTypeNormal, code 0 and UserInfo's default peopleType.
         */
        public static ICPeopleType fromValue(int value) {
            for (ICPeopleType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICPeopleTypeNormal;
        }
    }

    /* 体脂算法类型 */
    public enum ICBFAType {
        ICBFATypeContainWater(0),
        ICBFATypeNoContainWater(1);

        private final int value;

        ICBFAType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unmatched codes map to ICBFATypeContainWater, code 0 and UserInfo's default bfaType.
         */
        public static ICBFAType fromValue(int value) {
            for (ICBFAType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return ICBFATypeContainWater;
        }
    }

    /* 添加设备结果 */
    public enum ICAddDeviceCallBackCode {
        /**
         * There is no fromValue, so these codes go only from constant to number: 0 for success and
         * 1 to 3 for the failure reasons.
         */
        ICAddDeviceCallBackCodeSuccess(0),
        ICAddDeviceCallBackCodeFailedAndSDKNotInit(1),
        ICAddDeviceCallBackCodeFailedAndExist(2),
        ICAddDeviceCallBackCodeFailedAndDeviceParamError(3);

        private final int value;

        ICAddDeviceCallBackCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /* 删除设备结果 */
    public enum ICRemoveDeviceCallBackCode {
        /**
         * Like the add-device codes, these have no fromValue; 0 is success and 1 to 3 are the
         * failure reasons.
         */
        ICRemoveDeviceCallBackCodeSuccess(0),
        ICRemoveDeviceCallBackCodeFailedAndSDKNotInit(1),
        ICRemoveDeviceCallBackCodeFailedAndNotExist(2),
        ICRemoveDeviceCallBackCodeFailedAndDeviceParamError(3);

        private final int value;

        ICRemoveDeviceCallBackCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
