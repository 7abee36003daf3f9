/*
 * Holds a city with a Long code, a name and a list of AreaBean entries, all null until set.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBean implements Serializable {

    /**
     * A boxed Long, so it stays null until set, and unboxing it to a long before then throws
     * NullPointerException.
     */
    private Long code;
    private String name;

    private ArrayList<AreaBean> areaList;

    public ArrayList<AreaBean> getAreaList() {
        return areaList;
    }

    public Long getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setAreaList(ArrayList<AreaBean> areaList) {
        this.areaList = areaList;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
