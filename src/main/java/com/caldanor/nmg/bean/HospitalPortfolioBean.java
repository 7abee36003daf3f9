/*
 * Holds one city's hospital figures: its code and name plus four totals, two prefixed sum and two
 * prefixed yes, all kept as strings. Nothing here parses, adds or compares them, and each getter
 * returns what its setter last stored, or null.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class HospitalPortfolioBean implements Serializable {
    private String cityCode;
    private String cityName;
    /**
     * Kept as Strings, so a caller turning them into numbers must handle null and text that
     * Integer.parseInt rejects with a NumberFormatException.
     */
    private String sumDischarge;
    private String sumOutpatient;
    private String yesDischarge;
    private String yesOutpatient;

    public String getCityCode() {
        return this.cityCode;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getSumDischarge() {
        return this.sumDischarge;
    }

    public String getSumOutpatient() {
        return this.sumOutpatient;
    }

    public String getYesDischarge() {
        return this.yesDischarge;
    }

    public String getYesOutpatient() {
        return this.yesOutpatient;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setSumDischarge(String sumDischarge) {
        this.sumDischarge = sumDischarge;
    }

    public void setSumOutpatient(String sumOutpatient) {
        this.sumOutpatient = sumOutpatient;
    }

    public void setYesDischarge(String yesDischarge) {
        this.yesDischarge = yesDischarge;
    }

    public void setYesOutpatient(String yesOutpatient) {
        this.yesOutpatient = yesOutpatient;
    }
}
