/*
 * Collects one family member's authentication form as twelve string fields with plain getters and
 * setters. No setter checks or normalises its input, so every format rule, including the code
 * values in the class comment, is left to the code that fills the form. Because the class is
 * Serializable, a half-filled form can be kept in a Bundle while the user moves between screens.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Form of a family member's real-name authentication, posted as JSON.
 * idType "01" ID card, "08" birth certificate; gender "1" male, "2" female.
 */
public class RealAuthTwoBean implements Serializable {
    private String realName;
    private String idCard;
    /**
     * The codes keep their leading zero only as text; turning "01" into the number 1 would lose
     * it.
     */
    private String idType;
    private String gender;
    /**
     * Kept as text; no date format is fixed or checked here.
     */
    private String birthDay;
    private String nationId;
    private String mobile;
    /**
     * Free text, which may be null or empty when never set.
     */
    private String address;
    private String relationType;
    private String front;
    private String back;
    private String passPort;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getNationId() {
        return nationId;
    }

    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getFront() {
        return front;
    }

    public void setFront(String front) {
        this.front = front;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getPassPort() {
        return passPort;
    }

    public void setPassPort(String passPort) {
        this.passPort = passPort;
    }
}
