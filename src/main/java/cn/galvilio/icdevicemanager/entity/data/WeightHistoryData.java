package cn.galvilio.icdevicemanager.entity.data;

/**
 * A weight stored on the scale while no phone was connected, sent when the SDK connects again.
 * centerData is set when the scale also stored the left/right split.
 */
public class WeightHistoryData implements Cloneable {
    /* 测量时间 (秒) */
    public long time;
    /**
     * The total weight in each unit; precision and scale division fields below describe these
     * values.
     */
    public int weightG;
    public double weightKg;
    public double weightLb;
    public int weightSt;
    public double weightStLb;
    /* kg 小数位数 */
    public int precisionKg = 1;
    /* lb 小数位数 */
    public int precisionLb = 1;
    /* st:lb 小数位数 */
    public int precisionStLb = 1;
    public int kgScaleDivision;
    public int lbScaleDivision;
    /* 心率 */
    public int hr;
    /* 阻抗 */
    public int adc;
    /* 电极数 */
    public int electrode = 4;
    /* 重心数据 */
    public WeightCenterData centerData;

    @Override
    public WeightHistoryData clone() {
        try {
            WeightHistoryData tmp = (WeightHistoryData) super.clone();
            if (centerData != null) {
                // centerData is cloned as well, so the copy and the original never share one
                // centre object.
                tmp.centerData = centerData.clone();
            }
            return tmp;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
