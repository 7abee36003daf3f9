/*
 * Holds a person's details as strings: name, gender, mobile, identity card, address, birthday,
 * nation id, photo, relation type, token and code. Two accessor pairs share one field: getUserId
 * and setUserId read and write bindUserId, the same field behind getBindUserId and setBindUserId.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class CustomBean implements Serializable {
    /**
     * All fields start null; no setter trims or checks its input.
     */
    private String realName;
    private String gender;
    private String mobile;
    private String idCard;

    /**
     * Backs both the bindUserId and userId accessors; there is no separate userId field, so
     * setUserId("a") makes getBindUserId return "a".
     */
    private String bindUserId; // 关系人唯一标识id
    private String relationType;// 关系人关系类型
    private String address;// 地址
    private String birthday;// 出生年月日
    private String nationId;// 民族id
    private String profilePhoto;// 头像
    /**
     * token and code are plain strings with no format check.
     */
    private String token;
    private String code;

    public String getAddress() {
        return address;
    }

    public String getBindUserId() {
        return bindUserId;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCode() {
        return code;
    }

    public String getGender() {
        return gender;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNationId() {
        return nationId;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getRealName() {
        return realName;
    }

    public String getRelationType() {
        return relationType;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return bindUserId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBindUserId(String bindUserId) {
        this.bindUserId = bindUserId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Overwrites bindUserId, so whichever of setUserId and setBindUserId runs last decides the
     * stored value.
     */
    public void setUserId(String bindUserId) {
        this.bindUserId = bindUserId;
    }
}
