/*
 * Holds one doctor's schedule for a single clinic date: the date, the doctor id, the fee and a
 * list of clinic time types. Each DoctorDutyTimeListBean in that list holds its own
 * DoctorDutyTimeBean slots, so the three classes nest in that order. Because the class is
 * Serializable, every object it refers to must be serializable too.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 医生排班信息
 */
public class DoctorDutyBean implements Serializable{
    /**
     * clinicDate : 2017-1-10       看诊日期
     * clinicTimeTypes : [{"clinicTimeName":"测试","clinicTime":"09:00～12:00"}]  看诊类型列表
     * consultEmployeeId : 123              医生ID
     * fee : 123456.00                      费用
     */

    private String clinicDate;
    private String consultEmployeeId;
    /**
     * The fee is kept as text, such as "123456.00", so it must be parsed before any arithmetic.
     */
    private String fee;
    /**
     * The getter returns this same list, not a copy, so a caller's edits change the bean; it stays
     * null until set.
     */
    private List<DoctorDutyTimeListBean> clinicTimeTypes;

    public String getClinicDate() {
        return clinicDate;
    }

    public List<DoctorDutyTimeListBean> getClinicTimeTypes() {
        return clinicTimeTypes;
    }

    public String getConsultEmployeeId() {
        return consultEmployeeId;
    }

    public String getFee() {
        return fee;
    }

    public void setClinicDate(String clinicDate) {
        this.clinicDate = clinicDate;
    }

    public void setClinicTimeTypes(List<DoctorDutyTimeListBean> clinicTimeTypes) {
        this.clinicTimeTypes = clinicTimeTypes;
    }

    public void setConsultEmployeeId(String consultEmployeeId) {
        this.consultEmployeeId = consultEmployeeId;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
}
