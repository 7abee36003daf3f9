/*
 * Holds one doctor's schedule entry as received for listing, and is what StaggeredListAdapter
 * binds to a card. The adapter reads the photo, names, title, special skill, remaining count and
 * collect flag, and passes consultEmployeeId and schedueDateId on to the detail fragment and the
 * favourite requests. It is Serializable, so a doctor can be passed whole through an Intent or
 * Bundle.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

public class DoctorBean implements Serializable {
    private String clinicDate;
    private String consultDeptId;
    private String consultDeptName;
    /**
     * Sent as consultemployeeId in the favourite save and delete bodies and passed to the detail
     * fragment; a null id yields a request body of {}.
     */
    private String consultEmployeeId;
    private String departmentName;
    private String employeeName;
    /**
     * Kept as a double, while CloudVideListBean stores fee as a String.
     */
    private double fee;
    /**
     * The only field the adapter changes: it is set true or false after the server answers a
     * favourite request with code 200.
     */
    private boolean isCollect;
    private String introduction;
    private String orgGradeLevel;
    private String orgName;
    private String picture;
    /**
     * Above 0 the card shows the count and allows booking; 0 or below shows the full label and
     * disables the button.
     */
    private int remain; // 约号
    /**
     * Passed with the employee id when opening the detail fragment; the accessor keeps the same
     * spelling.
     */
    private String schedueDateId; // 规则id
    private String specialSkill;
    private String titleName;

    public String getClinicDate() {
        return clinicDate;
    }

    public String getConsultDeptId() {
        return consultDeptId;
    }

    public String getConsultDeptName() {
        return consultDeptName;
    }

    public String getConsultEmployeeId() {
        return consultEmployeeId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public double getFee() {
        return fee;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getOrgGradeLevel() {
        return orgGradeLevel;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPicture() {
        return picture;
    }

    public int getRemain() {
        return remain;
    }

    public String getSchedueDateId() {
        return schedueDateId;
    }

    public String getSpecialSkill() {
        return specialSkill;
    }

    public String getTitleName() {
        return titleName;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setClinicDate(String clinicDate) {
        this.clinicDate = clinicDate;
    }

    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    public void setConsultDeptId(String consultDeptId) {
        this.consultDeptId = consultDeptId;
    }

    public void setConsultDeptName(String consultDeptName) {
        this.consultDeptName = consultDeptName;
    }

    public void setConsultEmployeeId(String consultEmployeeId) {
        this.consultEmployeeId = consultEmployeeId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setOrgGradeLevel(String orgGradeLevel) {
        this.orgGradeLevel = orgGradeLevel;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setSchedueDateId(String schedueDateId) {
        this.schedueDateId = schedueDateId;
    }

    public void setSpecialSkill(String specialSkill) {
        this.specialSkill = specialSkill;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
