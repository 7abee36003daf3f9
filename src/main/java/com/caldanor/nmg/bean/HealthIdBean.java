/*
 * Groups a person's identity fields as mutable properties: age, record number, ID number, name,
 * and sex held both as text and as a separate code. The two sex fields are set on their own, so
 * nothing here keeps them consistent with each other.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class HealthIdBean implements Serializable {
    /**
     * A primitive int, so an unset age reads as 0 rather than null, unlike every String field in
     * this class.
     */
    private int age;
    private String healthRecordNo;
    private String idNo;
    private String name;
    private String sex;
    private String sexCode;

    public int getAge() {
        return this.age;
    }

    public String getHealthRecordNo() {
        return this.healthRecordNo;
    }

    public String getIdNo() {
        return this.idNo;
    }

    public String getName() {
        return this.name;
    }

    public String getSex() {
        return this.sex;
    }

    public String getSexCode() {
        return this.sexCode;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setHealthRecordNo(String healthRecordNo) {
        this.healthRecordNo = healthRecordNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }
}
