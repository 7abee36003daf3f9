/*
 * Holds a thermometer history frame: the raw hex and the temperature entries parsed from it.
 */
package com.briririo.blesdk.business.bean;

import java.util.ArrayList;
import java.util.List;

public class TherHistoryBean {
    //hex数据
    private String parse;
    //解析得到的数据
    private List<TempBean> tempList = new ArrayList<>();

    public String getParse() {
        // parse is stored as given and lower-cased only on read. It must be set before this call,
        // or toLowerCase throws NullPointerException.
        return parse.toLowerCase();
    }

    /**
     * Starts as an empty list rather than null, unless setTempList is passed null.
     */
    public List<TempBean> getTempList() {
        return tempList;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public void setTempList(List<TempBean> tempList) {
        this.tempList = tempList;
    }

    @Override
    public String toString() {
        return "TherHistoryBean{" +
                "tempList=" + tempList +
                ", parse='" + parse + '\'' +
                '}';
    }
}
