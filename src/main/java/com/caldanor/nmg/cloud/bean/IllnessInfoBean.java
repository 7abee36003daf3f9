/*
 * Carries a patient's condition report for one registration: the allergy answer and details, a
 * text description and a list of photo addresses. Every field is a plain getter and setter pair,
 * with no checks.
 */
package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 患者病情信息
 */
public class IllnessInfoBean implements Serializable{
    /**
     * allergyInfo : "哪些药物过敏"
     * description : "病情描述"
     * isAllergy : "是否过敏1.是 2.否"
     * picture : ['照片地址','照片地址']
     * registerId : "挂号单id(预约id)"
     */

    private String allergyInfo;
    private String description;
    /**
     * The answer is kept as the text "1" or "2", not as a boolean, so callers compare strings.
     */
    private String isAllergy;
    /**
     * This is the id that ties the report to one registration record.
     */
    private String registerId;
    /**
     * The getter returns this same list, so adding photos through it changes the bean.
     */
    private List<String> picture;

    public String getAllergyInfo() {
        return allergyInfo;
    }
    public String getDescription() {
        return description;
    }
    public String getIsAllergy() {
        return isAllergy;
    }
    public List<String> getPicture() {
        return picture;
    }
    public String getRegisterId() {
        return registerId;
    }

    public void setAllergyInfo(String allergyInfo) {
        this.allergyInfo = allergyInfo;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setIsAllergy(String isAllergy) {
        this.isAllergy = isAllergy;
    }
    public void setPicture(List<String> picture) {
        this.picture = picture;
    }
    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }
}
