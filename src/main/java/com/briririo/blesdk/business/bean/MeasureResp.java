/*
 * Extends the raw HttpResponse, so it keeps code, message and an untyped result payload. It adds
 * body-composition results as strings: weight, body fat rate, BMI, total body water, skeletal
 * muscle, visceral fat, bone mass and calories.
 */
package com.briririo.blesdk.business.bean;

public class MeasureResp extends HttpResponse {
    /**
     * weight : 体重
     * bodyFat : 脂肪率
     * bmi : BMI指数
     * tbw : 水的总重量
     * boneMuscle : 骨骼肌
     * vFat : 内脏脂肪
     * bone : 骨量
     * kCal : 热量
     */

    private String weight;
    /**
     * All values are kept as text, and no number parsing or unit handling happens in this class.
     */
    private String bodyFat;
    private String bmi;
    private String tbw;
    private String boneMuscle;
    private String vFat;
    private String bone;
    private String kCal;

    public String getBmi() {
        return bmi;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public String getBone() {
        return bone;
    }

    public String getBoneMuscle() {
        return boneMuscle;
    }

    public String getTbw() {
        return tbw;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * The getter and setter names keep the lower-case letter after get/set (getkCal, getvFat),
     * matching the field names kCal and vFat.
     */
    public String getkCal() {
        return kCal;
    }

    public String getvFat() {
        return vFat;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public void setBodyFat(String bodyFat) {
        this.bodyFat = bodyFat;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }

    public void setBoneMuscle(String boneMuscle) {
        this.boneMuscle = boneMuscle;

    }

    public void setTbw(String tbw) {
        this.tbw = tbw;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setkCal(String kCal) {
        this.kCal = kCal;
    }

    public void setvFat(String vFat) {
        this.vFat = vFat;
    }


}
