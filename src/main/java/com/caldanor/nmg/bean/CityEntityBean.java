/*
 * Holds a city's name, adCode, cityCode, pinyin, key and first as strings, with plain accessors
 * and no checks; it does not implement Serializable.
 */
package com.caldanor.nmg.bean;

public class CityEntityBean {

    private String name;
    /**
     * adCode and cityCode are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private String adCode;
    private String cityCode;
    private String pinyin;
    private String key;
    private String first;

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getFirst() {
        return first;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
