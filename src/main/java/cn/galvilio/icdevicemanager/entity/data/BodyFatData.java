/*
 * Carries one body composition result. It holds the scale inputs: weight, weight in several units
 * with their precisions and scale divisions, impedance overall and per electrode, and the user's
 * age, gender, height and people type. Next to these sit the body metrics, such as fat, muscle,
 * water, bone, protein, BMI, BMR and the control values. All fields are public and set directly,
 * and clone gives a shallow copy.
 */
package cn.galvilio.icdevicemanager.entity.data;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

public class BodyFatData implements Cloneable {
    /* time */
    public long timestamp;
    /* 是否稳定 */
    public boolean isStabilized;
    /* 年龄 */
    public int age;
    /* 性别 */
    public int gender;
    /* 阻抗值 */
    public double impedance;
    /* 体重 */
    public double weight;
    /* 身体脂肪率 */
    public double fatRate;
    /* 皮下脂肪率 */
    public double subcutaneousFat;
    /* 内脏脂肪等级 */
    public double visceralFat;
    /* 骨量 */
    public double boneMass;
    /* 肌肉率 */
    public double muscleRate;
    /* 身体水份率 */
    public double waterRate;
    /* 骨骼肌 */
    public double skeletalMuscle;
    /* bmi */
    public double bmi;
    /* 基础代谢 */
    public double bmr;
    /* 蛋白质率 */
    public double proteinRate;
    /* 控制体重 */
    public double weightControl;
    /* 脂肪控制 */
    public double fatControl;
    /* 肌肉控制 */
    public double muscleControl;
    /* 脂肪质量 */
    public double fatMass;
    /* 去脂体重 */
    public double leanMass;
    /* 体成分分析仪类型 */
    public ICConstant.ICBFAType bfaType;
    /* 是否有历史数据 */
    public boolean hasHistory;
    /* 蛋白质质量 */
    public double proteinMass;
    /* 骨率 */
    public double boneRate;
    /* 身体年龄 */
    public int bodyAge;
    /* 身体等级 */
    public int level;

    public int scaleId;
    public int userIndex;
    public int userId;

    public int sampleCount; /* 采样点个数 */

    public int dataCount;
    /**
     * Starts at 4, while the per-unit precision fields below start at 1.
     */
    public int decimals = 4;
    /**
     * The shallow clone copies only this reference, so a clone and its source share one EmptyData
     * object.
     */
    public EmptyData extraData;

    /* 测量时间 (秒) */
    public long time;
    /* 各单位的体重 */
    public double weightKg;
    public double weightLb;
    public int weightSt;
    public double weightStLb;
    public int weightG;
    /* 各单位的小数位数 */
    public int precisionKg = 1;
    public int precisionLb = 1;
    public int precisionSt = 1;
    public int precisionStLb = 1;
    /* 分度值 */
    public int kgScaleDivision;
    public int lbScaleDivision;
    /* 温度 */
    public double temperature;
    /* 身高 */
    public double height;
    /* 用户类型 */
    public ICConstant.ICPeopleType peopleType;
    /* 各电极的阻抗 */
    public double adc1;
    public double adc2;
    public double adc3;
    public double adc4;
    public double adc5;
    /* 身体得分 */
    public double bodyScore;
    /* 体型 */
    public double bodyType;
    /* 计算方式 */
    public int calcType;
    /* 电极数 */
    public int electrode = 4;
    /* 心率 */
    public int heartRate;
    /* 是否支持心率 */
    public boolean isSupportHr;
    /* 零点偏移 */
    public double zeroOffset;
    /* 肌肉量 */
    public double muscleMass;
    public int version;
    public boolean enabled;

    @Override
    public BodyFatData clone() {
        try {
            // Object.clone copies each field as it is: primitives are duplicated, while extraData
            // and the enum fields point at the same objects as before.
            BodyFatData tmp = (BodyFatData) super.clone();

            return tmp;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only on CloneNotSupportedException, which Object.clone does not throw for a
        // Cloneable class, so callers get a copy in practice.
        return null;
    }
}
