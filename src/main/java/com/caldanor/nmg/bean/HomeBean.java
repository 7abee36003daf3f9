/*
 * Holds one home screen's data: four lists of AppEntranceBean entries, four strings and two flags.
 * Most accessors use longer names than their fields, for example ban is read through getBanners
 * and ccd through getCityCode. Code that reads fields by reflection therefore sees the short
 * names, while code using the accessors sees the long ones.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class HomeBean {
    /**
     * Each list stays null until set and is stored by reference, so callers must check for null
     * before iterating.
     */
    private List<AppEntranceBean> ban;
    private List<AppEntranceBean> bic;
    private String ccd;
    private String nam;
    /**
     * Both flags are primitives and default to false; kno is read through isKnowledge and written
     * through setKnowledge.
     */
    private boolean fail;
    private List<AppEntranceBean> ico;
    private boolean kno;
    private List<AppEntranceBean> spe;
    private String typ;
    private String uti;

    public List<AppEntranceBean> getBanners() {
        return this.ban;
    }

    public List<AppEntranceBean> getBigIcons() {
        return this.bic;
    }

    public String getCityCode() {
        return this.ccd;
    }

    public String getCityName() {
        return this.nam;
    }

    public List<AppEntranceBean> getIcons() {
        return this.ico;
    }

    public List<AppEntranceBean> getSpecialBlocks() {
        return this.spe;
    }

    /**
     * typ and uti are read through getType and getUpdateTime and kept as raw text, so nothing here
     * parses or compares them.
     */
    public String getType() {
        return this.typ;
    }

    public String getUpdateTime() {
        return this.uti;
    }

    public boolean isFail() {
        return this.fail;
    }

    public boolean isKnowledge() {
        return this.kno;
    }

    public void setBanners(List<AppEntranceBean> ban) {
        this.ban = ban;
    }

    public void setBigIcons(List<AppEntranceBean> bic) {
        this.bic = bic;
    }

    public void setCityCode(String ccd) {
        this.ccd = ccd;
    }

    public void setCityName(String nam) {
        this.nam = nam;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setIcons(List<AppEntranceBean> ico) {
        this.ico = ico;
    }

    public void setKnowledge(boolean kno) {
        this.kno = kno;
    }

    public void setSpecialBlocks(List<AppEntranceBean> spe) {
        this.spe = spe;
    }

    public void setType(String typ) {
        this.typ = typ;
    }

    public void setUpdateTime(String uti) {
        this.uti = uti;
    }
}
