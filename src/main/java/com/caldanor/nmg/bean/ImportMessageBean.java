/*
 * Holds a message as three strings, cityCode, date and content, with plain accessors; date is not
 * parsed, so it keeps whatever text form it was set with.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class ImportMessageBean implements Serializable {
    private String cityCode;
    private String date;
    private String content;

    public String getCityCode() {
        return cityCode;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
