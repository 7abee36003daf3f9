/*
 * Holds a hospital id and name with leaveCount and sumCount, the same shape as the city bean with
 * a hospital in place of a city; every field is a string set and read through plain accessors.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class AppointmentHospitalBean implements Serializable {

    private String hospitalId;
    private String hospitalName;
    /**
     * Counts are strings, so an empty or non-numeric value is stored without any check.
     */
    private String leaveCount;
    private String sumCount;

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getLeaveCount() {
        return leaveCount;
    }

    public String getSumCount() {
        return sumCount;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setLeaveCount(String leaveCount) {
        this.leaveCount = leaveCount;
    }

    public void setSumCount(String sumCount) {
        this.sumCount = sumCount;
    }
}
