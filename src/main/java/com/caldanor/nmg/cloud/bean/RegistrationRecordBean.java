/*
 * Holds one appointment record. It covers the patient's identity details, the institution,
 * department and doctor with their ids, the visit date and time, the fee, the payment status and
 * the registration ids. Identity depends on registerId alone: equals and hashCode both use it, so
 * the beans can serve as keys in hash-based sets and maps. Every other field is a plain String
 * getter and setter pair.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

public class RegistrationRecordBean implements Serializable {

    /**
     * birthday : 922320000000      生日时间搓，单位是毫秒
     * idCard : 无ID卡
     * orgName : 测试
     * realName : 张无忌
     * departmentName : 测试部门
     * employeeName : 测试姓名
     * fee : 1234567890
     * gender : 1
     * clinicDate : 2017-1-10       预约日期
     * clinicTime : 09:00~12:00     看诊时间
     * consultDeptId : 1            部门id
     * consultEmployeeId : 123      医生id
     * consultOrgId : 1             机构id
     * registerId : 12              订单号
     * registerNo : 201612301853330777998      号序
     * registerTime :               预约时间
     * status : 1                   支付状态
     * statusName : 已预约           支付状态描述
     */

    private String birthday;
    /**
     * The ID-card value is free text and may be a placeholder word instead of a number, so it is
     * not parsed.
     */
    private String idCard;
    private String orgName;
    private String realName;
    private String departmentName;
    private String employeeName;
    /**
     * The fee is kept as text and must be parsed before any arithmetic.
     */
    private String fee;
    /**
     * Gender is kept as a text code, such as "1", and not as an enum.
     */
    private String gender;
    private String clinicDate;
    private String clinicTime;
    private String consultDeptId;
    private String consultEmployeeId;
    private String consultOrgId;
    /**
     * This is the only field that equals and hashCode read, so changing it while the bean sits in
     * a HashSet leaves the bean in the wrong bucket.
     */
    private String registerId;
    private String registerNo;
    private String registerTime;
    /**
     * The payment status code is paired with statusName below, and nothing here keeps the two in
     * step.
     */
    private String status;
    private String statusName;

    /**
     * Two records are equal only when both registerIds are non-null and match; a record with a
     * null id equals only itself. Other fields are ignored, so records with the same id but
     * different statuses still match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj==null) {
            return false;
        }
        if (this==obj) {
            return true;
        }
        if (obj instanceof RegistrationRecordBean ) {
            RegistrationRecordBean detail=(RegistrationRecordBean )obj;
            if (detail.registerId!=null && registerId!=null) {
                return detail.registerId.equals(registerId);
            }
        }
        return false;
    }

    /**
     * A record with an id hashes to the id's hash. For example, two records with registerId "12"
     * both give "12".hashCode(), so a HashSet keeps only one. A null id falls back to the identity
     * hash, which fits equals, since such a record equals only itself.
     */
    @Override
    public int hashCode() {
        return registerId != null ? registerId.hashCode() : super.hashCode();
    }

    /**
     * Returns the millisecond value as a string, so it must go through Long.parseLong before use
     * as a time.
     */
    public String getBirthday() {
        return birthday;
    }

    public String getClinicDate() {
        return clinicDate;
    }

    public String getClinicTime() {
        return clinicTime;
    }

    public String getConsultDeptId() {
        return consultDeptId;
    }

    public String getConsultEmployeeId() {
        return consultEmployeeId;
    }

    public String getConsultOrgId() {
        return consultOrgId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getFee() {
        return fee;
    }

    public String getGender() {
        return gender;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRealName() {
        return realName;
    }

    public String getRegisterId() {
        return registerId;
    }

    public String getRegisterNo() {
        return registerNo;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setClinicDate(String clinicDate) {
        this.clinicDate = clinicDate;
    }

    public void setClinicTime(String clinicTime) {
        this.clinicTime = clinicTime;
    }

    public void setConsultDeptId(String consultDeptId) {
        this.consultDeptId = consultDeptId;
    }

    public void setConsultEmployeeId(String consultEmployeeId) {
        this.consultEmployeeId = consultEmployeeId;
    }

    public void setConsultOrgId(String consultOrgId) {
        this.consultOrgId = consultOrgId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setRegisterNo(String registerNo) {
        this.registerNo = registerNo;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
