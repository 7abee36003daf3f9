/*
 * Holds a city code and name plus leaveCount and sumCount, all kept as strings, so callers must
 * parse the counts themselves before doing any arithmetic with them.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class AppointmentCityBean implements Serializable {

    private String cityCode;
    private String cityName;
    /**
     * Stored as text, so an empty or non-numeric value is kept as is.
     */
    private String leaveCount;
    private String sumCount;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getLeaveCount() {
        return leaveCount;
    }

    public String getSumCount() {
        return sumCount;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setLeaveCount(String leaveCount) {
        this.leaveCount = leaveCount;
    }

    public void setSumCount(String sumCount) {
        this.sumCount = sumCount;
    }
}
