/*
 * Holds one city's figures as plain mutable properties: a city code and name plus three counts,
 * each kept as text. Nothing here parses, checks or adds them, and each getter returns what its
 * setter last stored, or null for a field never set.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class HealthCodeManageBean implements Serializable {
    private String cityCode;
    private String cityName;
    /**
     * The counts are Strings, so any caller doing arithmetic must parse them itself and handle
     * null or non-numeric text.
     */
    private String phoneProvideCount;
    private String provideCount;
    private String useCount;

    public String getCityCode() {
        return this.cityCode;
    }

    public String getCityName() {
        return this.cityName;
    }

    public String getPhoneProvideCount() {
        return this.phoneProvideCount;
    }

    public String getProvideCount() {
        return this.provideCount;
    }

    public String getUseCount() {
        return this.useCount;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setPhoneProvideCount(String phoneProvideCount) {
        this.phoneProvideCount = phoneProvideCount;
    }

    public void setProvideCount(String provideCount) {
        this.provideCount = provideCount;
    }

    public void setUseCount(String useCount) {
        this.useCount = useCount;
    }
}
