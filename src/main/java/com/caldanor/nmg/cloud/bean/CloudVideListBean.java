/*
 * Holds one consultation booking as listed: patient, doctor, department, clinic, time slot, fee
 * and status. Every field is a String, including age, fee and status, so any arithmetic or
 * comparison needs parsing first, and no getter guards against null. It is Serializable, so a
 * whole record can go into an Intent or Bundle. The class has no logic beyond plain accessors.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

public class CloudVideListBean implements Serializable {
    private String age;
    private String birthday;
    private String clinicDate;
    private String clinicTime;
    /**
     * The consult ids share their names with fields of DoctorBean and DepartmentBean, and
     * registerId matches the field in CloudOrderInfo and CloudVideoReadyBean.
     */
    private String consultDeptId;
    private String consultEmployeeId;
    private String consultOrgId;
    private String departmentName; // 科室
    private String employeeName; // 医生名字
    /**
     * Paired with clinicTime; both are kept as strings as received, so ordering or duration needs
     * parsing.
     */
    private String endClinicTime;
    /**
     * A String here, while DoctorBean keeps fee as a double.
     */
    private String fee;
    private String orgName; // 诊所名字
    private String prescriptionReviewStatus;
    private String realName; // 病人名字
    private String registerId;
    private String registerNo;
    /**
     * status and statusName are set separately, so nothing here keeps them in step.
     */
    private String status;
    private String statusName; // 预约咨询状态

    public String getAge() {
        return age;
    }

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

    public String getEndClinicTime() {
        return endClinicTime;
    }

    public String getFee() {
        return fee;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPrescriptionReviewStatus() {
        return prescriptionReviewStatus;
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

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setAge(String age) {
        this.age = age;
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

    public void setEndClinicTime(String endClinicTime) {
        this.endClinicTime = endClinicTime;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPrescriptionReviewStatus(String prescriptionReviewStatus) {
        this.prescriptionReviewStatus = prescriptionReviewStatus;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
