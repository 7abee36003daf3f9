/*
 * Holds two values typed Object, so any runtime type can be stored and callers must check or cast
 * them before use.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class CommonListBean implements Serializable {
    private Object plannedImmunity;// 计划免疫
    private Object seekMedicalAdvice;// 建议及就诊常见

    public Object getPlannedImmunity() {
        return plannedImmunity;
    }

    public Object getSeekMedicalAdvice() {
        return seekMedicalAdvice;
    }

    public void setPlannedImmunity(Object plannedImmunity) {
        this.plannedImmunity = plannedImmunity;
    }

    public void setSeekMedicalAdvice(Object seekMedicalAdvice) {
        this.seekMedicalAdvice = seekMedicalAdvice;
    }
}
