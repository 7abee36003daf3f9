package cn.galvilio.icdevicemanager.entity.data;

/**
 * Centre-of-gravity reading of a scale that weighs each foot: the left and right share of the
 * weight, in every unit the scale reports, with the precisions (decimal places) and scale
 * divisions of the total reading.
 */
public class WeightCenterData implements Cloneable {
    /* 是否稳定 */
    public boolean isStabilized;
    /* 测量时间 (秒) */
    public long time;
    /* 重心数据类型 */
    public int centerType;
    /* 数据类型 */
    public int dataType;
    /* kg 小数位数 */
    public int precisionKg = 1;
    /* lb 小数位数 */
    public int precisionLb = 1;
    /* st 小数位数 */
    public int precisionSt = 1;
    /* st:lb 小数位数 */
    public int precisionStLb = 1;
    /* kg 分度值 */
    public int kgScaleDivision;
    /* lb 分度值 */
    public int lbScaleDivision;
    /* 左边百分比 */
    public double leftPercent;
    /* 右边百分比 */
    public double rightPercent;
    /**
     * Each side's weight, once for every unit the scale reports.
     */
    public int leftWeightG;
    public int rightWeightG;
    public double leftWeightKg;
    public double rightWeightKg;
    public double leftWeightLb;
    public double rightWeightLb;
    public int leftWeightSt;
    public int rightWeightSt;
    public double leftWeightStLb;
    public double rightWeightStLb;

    @Override
    public WeightCenterData clone() {
        try {
            // Every field is a primitive, so the shallow copy shares nothing with the original.
            // The null return is reached only if super.clone() throws, which Cloneable prevents.
            return (WeightCenterData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
