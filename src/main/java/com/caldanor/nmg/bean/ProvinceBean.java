package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Top level of the address tree read from the bundled address asset; its cities hold the areas.
 */
public class ProvinceBean implements Serializable {
    /**
     * Boxed like the area code, so a missing code stays null.
     */
    private Long code;
    private String name;
    /**
     * Null when the asset has no city list. CityBean must be Serializable for this bean to
     * serialize.
     */
    private ArrayList<CityBean> cityList;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    public void setCityList(ArrayList<CityBean> cityList) {
        this.cityList = cityList;
    }
}
