package cn.galvilio.icdevicemanager.entity.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * The user the scales compute body composition for, plus the units the devices should show.
 * The SDK keeps its own copy (clone) and hands it to every worker.
 */
public class UserInfo implements Cloneable {
    /* 用户编号 */
    public int userIndex = 1;
    /* 身高 cm */
    public int height = 172;
    /* 体重 kg */
    public double weight = 60.0;
    /* 年龄 */
    public int age = 24;
    /* 体脂算法类型 */
    public ICConstant.ICBFAType bfaType = ICConstant.ICBFAType.ICBFATypeContainWater;
    /* 用户类型 */
    public ICConstant.ICPeopleType peopleType = ICConstant.ICPeopleType.ICPeopleTypeNormal;
    /* 性别 */
    public ICConstant.ICSexType sex = ICConstant.ICSexType.ICSexTypeMale;
    /* 体重单位 */
    public ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
    /* 围尺单位 */
    public ICConstant.ICRulerUnit rulerUnit = ICConstant.ICRulerUnit.ICRulerUnitCM;
    /* 围尺测量模式 */
    public ICConstant.ICRulerMeasureMode rulerMode = ICConstant.ICRulerMeasureMode.ICRulerMeasureModeLength;
    /* 厨房秤单位 */
    public ICConstant.ICKitchenScaleUnit kitchenScaleUnit = ICConstant.ICKitchenScaleUnit.ICKitchenScaleUnitG;

    /**
     * All fields are primitives or enum constants, so this shallow copy shares nothing mutable.
     * Changing the caller's object afterwards does not change the SDK's copy. The null return is
     * reached only if super.clone() throws, which Cloneable prevents.
     */
    @Override
    public UserInfo clone() {
        try {
            return (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        // Lists every field, enums by their constant names.
        return "UserInfo{userIndex=" + userIndex + ", height=" + height + ", weight=" + weight + ", age=" + age
                + ", bfaType=" + bfaType + ", peopleType=" + peopleType + ", sex=" + sex + ", weightUnit=" + weightUnit
                + ", rulerUnit=" + rulerUnit + ", rulerMode=" + rulerMode + ", kitchenScaleUnit=" + kitchenScaleUnit + "}";
    }
}
