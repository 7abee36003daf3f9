/*
 * Describes one date tab in an appointment date picker: the clinic date, its day and weekday
 * labels, and flags for selection, slot availability, time limits, validity and appointment. Every
 * flag is a primitive boolean, so it starts false. The getters keep the is prefix while the
 * setters drop it, for example isHave and setHave.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

/**
 预约日期参数
 **/
public class TabBean implements Serializable {
    private String clinicDate;              //看诊日期
    private String day;                     //01~24格式
    private String week;                    //星期一等
    private boolean isSelected;             //选择状态
    private boolean isHave;                 //号源状态  true有号源，false没有号源
    private boolean isAnyTime;              //时段状态  true不限时，false限时
    private boolean isValid;                 //是否是可选时间  true是，false否
    /**
     * This flag has no explanatory note, and nothing in this class sets it from the others.
     */
    private boolean isAppointment;



    public String getClinicDate() {
        return clinicDate;
    }

    public String getDay() {
        return day;
    }

    public String getWeek() {
        return week;
    }

    public boolean isAnyTime() {
        return isAnyTime;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    public boolean isHave() {
        return isHave;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * The setter name drops the is prefix, so bean-property tools see a property called anyTime,
     * not isAnyTime.
     */
    public void setAnyTime(boolean anyTime) {
        isAnyTime = anyTime;
    }

    public void setAppointment(boolean appointment) {
        isAppointment = appointment;
    }

    public void setClinicDate(String clinicDate) {
        this.clinicDate = clinicDate;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHave(boolean have) {
        isHave = have;
    }

    /**
     * Nothing here clears other tabs, so any single-selection rule must be kept by whoever holds
     * the list.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
