/*
 * Holds one day's blood pressure summary as a plain bean. HealthBloodPressedDao stores one row per
 * instance and rebuilds instances from a cursor, and HealthBloodPressedAndItems extends it to
 * carry individual readings. Every field except dId and bloodPressedDataId is a boxed type, so
 * null stands for a NULL column; the two primitive ids default to 0 and map to NOT NULL columns.
 */
package com.solmeza.multi.nativedatabase;

import java.util.Date;

/**
 * 血压日总数据 ，可以从该数据导出 HealthBloodPressedAndItems (血压日总数据 + 血压详情数据)
 */

public class HealthBloodPressed {
    private long dId;
    /**
     * The DAO stores this as 1 or 0 in an INTEGER column, or leaves the column NULL when it is
     * null.
     */
    private Boolean isUpload;

    private long bloodPressedDataId;

    /**
     * Year, month and day are separate nullable columns alongside date; nothing here keeps them
     * consistent with date.
     */
    private Integer year;
    private Integer month;
    private Integer day;


    /**
     * 日最大血压值
     */
    private Integer max_bp;

    private Integer minute_offset;

    private Integer sleep_avg_bp;


    /**
     * Persisted as milliseconds since the epoch from Date.getTime(), and rebuilt with new
     * Date(long) when read.
     */
    private Date date;

    public HealthBloodPressed() {
    }

    public long getBloodPressedDataId() {
        return bloodPressedDataId;
    }

    public long getDId() {
        return dId;
    }

    public Date getDate() {
        return date;
    }

    public Integer getDay() {
        return day;
    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public Integer getMax_bp() {
        return max_bp;
    }

    public Integer getMinute_offset() {
        return minute_offset;
    }

    public Integer getMonth() {
        return month;
    }

    public Integer getSleep_avg_bp() {
        return sleep_avg_bp;
    }

    public Integer getYear() {
        return year;
    }

    public void setBloodPressedDataId(long bloodPressedDataId) {
        this.bloodPressedDataId = bloodPressedDataId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }

    public void setMax_bp(Integer max_bp) {
        this.max_bp = max_bp;
    }

    public void setMinute_offset(Integer minute_offset) {
        this.minute_offset = minute_offset;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setSleep_avg_bp(Integer sleep_avg_bp) {
        this.sleep_avg_bp = sleep_avg_bp;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    @Override
    public String toString() {
        return "HealthBloodPressed{" +
                "dId=" + dId +
                ", isUpload=" + isUpload +
                ", bloodPressedDataId=" + bloodPressedDataId +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", max_bp=" + max_bp +
                ", minute_offset=" + minute_offset +
                ", sleep_avg_bp=" + sleep_avg_bp +
                ", date=" + date +
                '}';
    }

    /**
     * Argument order follows the table's column order, and HealthBloodPressedDao.readEntity relies
     * on it when it passes cursor values by position, so adding a field means changing both.
     */
    public HealthBloodPressed(long dId, Boolean isUpload, long bloodPressedDataId, Integer year, Integer month, Integer day, Integer max_bp, Integer minute_offset, Integer sleep_avg_bp, Date date) {
        this.dId = dId;
        this.isUpload = isUpload;
        this.bloodPressedDataId = bloodPressedDataId;
        this.year = year;
        this.month = month;
        this.day = day;
        this.max_bp = max_bp;
        this.minute_offset = minute_offset;
        this.sleep_avg_bp = sleep_avg_bp;
        this.date = date;
    }
}
