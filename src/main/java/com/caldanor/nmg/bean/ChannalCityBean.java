/*
 * Describes one city with a code and name, plus other name forms, letters, pinyin, coordinates, a
 * telephone code, a zip code and hot and use flags. The only constructor takes code and name, so
 * there is no no-argument constructor; every other field keeps its default until its setter runs.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class ChannalCityBean implements Serializable {
    /**
     * appType and businessType are free strings with no check on their values.
     */
    private String appType;

    private String businessType;
    private String code;

    private String firstLetter;
    private String fullName;

    private boolean hot;
    private String id;
    /**
     * Coordinates default to 0.0 when never set, which is also a valid coordinate, so unset and
     * zero look the same.
     */
    private double latitude;
    private String letter;
    private double longitude;
    private String name;
    private String pinyin;
    private String shortName;
    private String telCode;
    /**
     * Starts false here, unlike AppEntranceBean where use starts true.
     */
    private boolean use;
    private String zipCode;

    /**
     * Sets only code and name; for example new ChannalCityBean(c, n) leaves latitude and longitude
     * at 0.0, hot and use false and every other string null.
     */
    public ChannalCityBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getAppType() {
        return appType;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCode() {
        return code;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLetter() {
        return letter;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getShortName() {
        return shortName;
    }

    public String getTelCode() {
        return telCode;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isUse() {
        return use;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setTelCode(String telCode) {
        this.telCode = telCode;
    }

    public void setUse(boolean use) {
        this.use = use;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
