/*
 * Holds the extras of one push message as five text fields with plain getters and setters and no
 * checks, so a key missing from the extras leaves its field null. Because status and isPermit stay
 * strings, a caller that wants a number must parse them itself, and text that is not a number
 * fails there.
 */
package com.caldanor.nmg.bean;

/**
 * The JSON in a push notification's extras. pushType "1" doctor, "2" permit, "3" topic
 * status; status and isPermit are numbers sent as text.
 */
public class JpushExtraRecevierBean {
    /**
     * Compared as text, so "1" and " 1" are different values.
     */
    private String pushType;
    private String status;
    private String topicId;
    private String doctorId;
    private String isPermit;

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getIsPermit() {
        return isPermit;
    }

    public void setIsPermit(String isPermit) {
        this.isPermit = isPermit;
    }
}
