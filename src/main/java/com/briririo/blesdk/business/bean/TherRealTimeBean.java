/*
 * Holds one real-time thermometer reading: the raw hex frame and its parsed TempBean.
 */
package com.briririo.blesdk.business.bean;

public class TherRealTimeBean {

    private String parse;

    private TempBean tempObj;

    public String getParse() {
        // Lower-cases on read, so parse must be set first.
        return parse.toLowerCase();
    }

    public TempBean getTempObj() {
        return tempObj;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public void setTempObj(TempBean tempObj) {
        this.tempObj = tempObj;
    }
}
