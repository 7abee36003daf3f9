/*
 * Holds one hospital record as plain string fields, each with a getter and setter and no other
 * logic. Being Serializable, it can be placed whole into an Intent or Bundle. Nothing is
 * validated, so any getter returns null for a value that was never set.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

public class CloudHospitalBean implements Serializable {
    private String addr;
    private String area;
    private String city;
    /**
     * Shares its name with the consultOrgId fields of DepartmentBean and CloudVideListBean.
     */
    private String consultOrgId;
    private String introduction;
    private String logo;
    /**
     * Grade and level values are kept as raw strings with no mapping to labels here; DoctorBean
     * also carries an orgGradeLevel string.
     */
    private String orgGradeCode;
    private String orgGradeLevel;
    private String orgLevelCode;
    private String orgName; // 医院名字
    private String wholeAddr; // 医院地址

    public String getAddr() {
        return addr;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getConsultOrgId() {
        return consultOrgId;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrgGradeCode() {
        return orgGradeCode;
    }

    public String getOrgGradeLevel() {
        return orgGradeLevel;
    }

    public String getOrgLevelCode() {
        return orgLevelCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getWholeAddr() {
        return wholeAddr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConsultOrgId(String consultOrgId) {
        this.consultOrgId = consultOrgId;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOrgGradeCode(String orgGradeCode) {
        this.orgGradeCode = orgGradeCode;
    }

    public void setOrgGradeLevel(String orgGradeLevel) {
        this.orgGradeLevel = orgGradeLevel;
    }

    public void setOrgLevelCode(String orgLevelCode) {
        this.orgLevelCode = orgLevelCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setWholeAddr(String wholeAddr) {
        this.wholeAddr = wholeAddr;
    }
}
