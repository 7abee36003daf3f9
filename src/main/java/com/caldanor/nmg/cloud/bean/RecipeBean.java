/*
 * Describes one row in a prescription list. It holds the visit's date and time, the ids and names
 * of the institution, department and doctor, the patient's name, the fee, the registration ids and
 * two status codes. Every field is a String with a plain getter and setter and no checks. The
 * class does not override equals, so two beans with the same registerId are still different
 * objects to collections.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

/**
 * 处方列表bean
 **/
public  class RecipeBean implements Serializable {
    /**
     * The date is kept as text without zero padding, so sorting these strings does not give date
     * order.
     */
    private String clinicDate;
    /**
     * A text range such as "09:00~12:00", not two parsed times.
     */
    private String clinicTime;
    /**
     * The department id is paired with departmentName below.
     */
    private String consultDeptId;
    /**
     * The doctor id is paired with employeeName below.
     */
    private String consultEmployeeId;
    /**
     * The institution id is paired with orgName below.
     */
    private String consultOrgId;
    private String departmentName;
    private String employeeName;
    /**
     * The fee is kept as text, such as "123456.00", and must be parsed before any arithmetic.
     */
    private String fee;
    private String orgName;
    /**
     * This holds one of the codes listed in the comment below, as text, so callers compare it with
     * strings such as "0" rather than numbers.
     */
    private String prescriptionReviewStatus;
    private String realName;
    /**
     * registerId identifies the registration, and registerNo holds a separate long number string,
     * so the two must not be swapped.
     */
    private String registerId;
    private String registerNo;
    /**
     * The status code and its display text arrive together. Nothing here keeps them consistent
     * when one is changed alone.
     */
    private String status;
    private String statusName;
    /*"clinicDate":"2017-1-13",
              "clinicTime":"09:00~12:00",
              "consultDeptId":"12",
              "consultEmployeeId":"123",
              "consultOrgId":"1",
              "departmentName":"部门名字",
              "employeeName":"测试",
              "fee":"123456.00",
              "orgName":"机构描述",
              "realName":"张三",
              "registerId":"12",
              "registerNo":"20170118153600129840",
              "status":"1",
              "statusName":"已预约",
              "prescriptionReviewStatus":"0"      // 2표示预约审方已经拒绝开药1 表示正常状态0表示预约审方待审核 3 线下取药*/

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

    public String getOrgName() {
        return orgName;
    }

    /**
     * Returns the raw code string, which is null if the field was never set.
     */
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
