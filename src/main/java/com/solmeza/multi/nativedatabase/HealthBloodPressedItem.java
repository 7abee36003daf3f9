/*
 * Holds one blood pressure reading as a plain bean, and HealthBloodPressedAndItems keeps a list of
 * these under a daily summary. Every field except the primitive bloodPressedDataItemId is boxed,
 * so any of them may be null, while the id defaults to 0.
 */
package com.solmeza.multi.nativedatabase;

import java.util.Date;

/**
 * 血压详情表
 */

public class HealthBloodPressedItem {
    /**
     * This is a primitive long, so an instance built with the no-argument constructor carries id 0
     * until the id is set.
     */
    private long bloodPressedDataItemId;

    private Boolean isUpload;

    /**
     * 偏移分钟
     */
    private Integer offset;

    /**
     * 舒张压
     */
    private Integer dias_blood;

    /**
     * 收缩压
     */
    private Integer sys_blood;

    /**
     * Like isUpload, this is a nullable Boolean, so callers must handle null as well as true and
     * false.
     */
    private Boolean is_app_save;
    private Date date;

    public HealthBloodPressedItem() {
    }

    public long getBloodPressedDataItemId() {
        return bloodPressedDataItemId;
    }

    public Date getDate() {
        return date;
    }

    public Integer getDias_blood() {
        return dias_blood;
    }

    public Boolean getIsUpload() {
        return isUpload;
    }

    public Boolean getIs_app_save() {
        return is_app_save;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getSys_blood() {
        return sys_blood;
    }

    public void setBloodPressedDataItemId(long bloodPressedDataItemId) {
        this.bloodPressedDataItemId = bloodPressedDataItemId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDias_blood(Integer dias_blood) {
        this.dias_blood = dias_blood;
    }

    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }

    public void setIs_app_save(Boolean is_app_save) {
        this.is_app_save = is_app_save;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setSys_blood(Integer sys_blood) {
        this.sys_blood = sys_blood;
    }

    @Override
    public String toString() {
        return "HealthBloodPressedItem{" +
                "bloodPressedDataItemId=" + bloodPressedDataItemId +
                ", isUpload=" + isUpload +
                ", offset=" + offset +
                ", dias_blood=" + dias_blood +
                ", sys_blood=" + sys_blood +
                ", is_app_save=" + is_app_save +
                ", date=" + date +
                '}';
    }

    /**
     * Parameters follow field declaration order, which is also the order toString prints them.
     * dias_blood comes before sys_blood and both are Integer, so swapping the two arguments still
     * compiles but silently exchanges the pressures.
     */
    public HealthBloodPressedItem(long bloodPressedDataItemId, Boolean isUpload, Integer offset, Integer dias_blood, Integer sys_blood, Boolean is_app_save, Date date) {
        this.bloodPressedDataItemId = bloodPressedDataItemId;
        this.isUpload = isUpload;
        this.offset = offset;
        this.dias_blood = dias_blood;
        this.sys_blood = sys_blood;
        this.is_app_save = is_app_save;
        this.date = date;
    }
}
