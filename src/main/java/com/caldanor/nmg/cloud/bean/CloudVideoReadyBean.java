/*
 * Holds a patient's place in a doctor's video consultation queue: doctor, patient and registration
 * ids, queue rank, the doctor's online flag and timestamps kept as strings. Unlike most beans here
 * it is not Serializable, so it cannot be put into a Bundle as a Serializable extra.
 */
package com.caldanor.nmg.cloud.bean;

public class CloudVideoReadyBean {
    private String consultTime; // 咨询时间
    private String doctorId; // 医生id
    /**
     * Boxed Boolean and Integer can be null; unboxing getDoctorOnline() or getNum() into a
     * primitive then throws NullPointerException.
     */
    private Boolean isDoctorOnline; // 医生是否在线
    private Integer num; // 队列排名
    private String offlineTime;
    private String onlineTime; // 上线时间
    private String refreshTime; // 上次刷新时间
    private String registerId; // 挂号id
    private String status; // 队列状态
    private String userId; // 病人id

    public String getConsultTime() {
        return consultTime;
    }

    public String getDoctorId() {
        return doctorId;
    }

    /**
     * The accessor names drop the is prefix of the field.
     */
    public Boolean getDoctorOnline() {
        return isDoctorOnline;
    }

    public Integer getNum() {
        return num;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public String getRegisterId() {
        return registerId;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public void setConsultTime(String consultTime) {
        this.consultTime = consultTime;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorOnline(Boolean doctorOnline) {
        isDoctorOnline = doctorOnline;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
