/*
 * Holds a pair of average blood pressure values for a date as a plain bean, which
 * HealthBloodPressedItemAvgDao maps to one table row per instance.
 */
package com.solmeza.multi.nativedatabase;

import java.util.Date;

/**
 * 血压项中平均值
 */
public class HealthBloodPressedItemAvg {
    /**
     * This is a primitive, so it defaults to 0 and maps to a NOT NULL column; the DAO does not
     * treat it as a key.
     */
    private long healthBloodPressedItemAvgId;
    private Integer dias_blood_avg;
    private Integer sys_blood_avg;
    private Date date;

    public HealthBloodPressedItemAvg() {
    }

    public Date getDate() {
        return date;
    }

    public Integer getDias_blood_avg() {
        return dias_blood_avg;
    }

    public long getHealthBloodPressedItemAvgId() {
        return healthBloodPressedItemAvgId;
    }

    public Integer getSys_blood_avg() {
        return sys_blood_avg;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDias_blood_avg(Integer dias_blood_avg) {
        this.dias_blood_avg = dias_blood_avg;
    }

    public void setHealthBloodPressedItemAvgId(long healthBloodPressedItemAvgId) {
        this.healthBloodPressedItemAvgId = healthBloodPressedItemAvgId;
    }

    public void setSys_blood_avg(Integer sys_blood_avg) {
        this.sys_blood_avg = sys_blood_avg;
    }

    @Override
    public String toString() {
        return "HealthBloodPressedItemAvg{" +
                "healthBloodPressedItemAvgId=" + healthBloodPressedItemAvgId +
                ", dias_blood_avg=" + dias_blood_avg +
                ", sys_blood_avg=" + sys_blood_avg +
                ", date=" + date +
                '}';
    }

    /**
     * Argument order matches the table's column order, and the DAO's readEntity relies on it when
     * passing cursor values by position. The two averages are both Integer, so swapping them still
     * compiles.
     */
    public HealthBloodPressedItemAvg(long healthBloodPressedItemAvgId, Integer dias_blood_avg, Integer sys_blood_avg, Date date) {
        this.healthBloodPressedItemAvgId = healthBloodPressedItemAvgId;
        this.dias_blood_avg = dias_blood_avg;
        this.sys_blood_avg = sys_blood_avg;
        this.date = date;
    }
}
