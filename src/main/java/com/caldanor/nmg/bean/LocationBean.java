/*
 * Holds a located place as three strings, cityName, adressCode and cityCode, with no parsing; the
 * accessors keep the field's spelling adressCode, so renaming either side changes the property
 * name.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {
    private String cityName;
    private String adressCode;
    private String cityCode;


    public String getAdressCode() {
        return adressCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setAdressCode(String adressCode) {
        this.adressCode = adressCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
