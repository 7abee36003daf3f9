/*
 * Pairs a city name with an integer code, set together by the constructor and changeable through
 * setters whose names differ from the short field names.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class ModelCityBean implements Serializable {
    // 城市名
    private String ctn;
    private int adc;

    public ModelCityBean(String cityName, int adcode) {
        this.ctn = cityName;
        this.adc = adcode;
    }

    public int getAdcode() {
        return adc;
    }

    public String getCityName() {
        return ctn;
    }

    public void setAdcode(int adcode) {
        this.adc = adcode;
    }

    public void setCityName(String cityName) {
        this.ctn = cityName;
    }
}
