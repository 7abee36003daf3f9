/*
 * Carries a list of AppEntranceBean entries alongside four string fields. The list is read and
 * written through getModule and setModule, while the strings keep accessors named after their
 * short fields. No method copies, checks or transforms a value.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

public class HealthFileModelsBean implements Serializable {
    private String ccd;
    private String cod;
    private List<AppEntranceBean> mod;
    private String typ;
    private String uti;

    public String getCcd() {
        return this.ccd;
    }

    public String getCod() {
        return this.cod;
    }

    public List<AppEntranceBean> getModule() {
        return this.mod;
    }

    public String getTyp() {
        return this.typ;
    }

    public String getUti() {
        return this.uti;
    }

    public void setCcd(String ccd) {
        this.ccd = ccd;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getModule.
     */
    public void setModule(List<AppEntranceBean> mod) {
        this.mod = mod;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public void setUti(String uti) {
        this.uti = uti;
    }
}
