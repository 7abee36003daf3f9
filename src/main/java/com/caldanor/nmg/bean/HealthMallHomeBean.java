/*
 * Collects the sections of one mall home response, each a single HealthMallItemBean, plus a
 * boolean read through isFail. The accessors only store and return references and none checks for
 * null. Any section never set stays null, so callers must guard each one before use.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class HealthMallHomeBean implements Serializable {
    private HealthMallItemBean ad;
    private HealthMallItemBean ban;
    /**
     * Primitive, so it defaults to false when never set, while the section fields default to null.
     */
    private boolean fail;
    private HealthMallItemBean ico;
    private HealthMallItemBean ite;
    private HealthMallItemBean msg;
    private HealthMallItemBean ser;
    private HealthMallItemBean shp;

    public HealthMallItemBean getAd() {
        return this.ad;
    }

    public HealthMallItemBean getBan() {
        return this.ban;
    }

    public HealthMallItemBean getIco() {
        return this.ico;
    }

    public HealthMallItemBean getIte() {
        return this.ite;
    }

    public HealthMallItemBean getMsg() {
        return this.msg;
    }

    public HealthMallItemBean getSer() {
        return this.ser;
    }

    public HealthMallItemBean getShp() {
        return this.shp;
    }

    public boolean isFail() {
        return this.fail;
    }

    public void setAd(HealthMallItemBean ad) {
        this.ad = ad;
    }

    public void setBan(HealthMallItemBean ban) {
        this.ban = ban;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public void setIco(HealthMallItemBean ico) {
        this.ico = ico;
    }

    public void setIte(HealthMallItemBean ite) {
        this.ite = ite;
    }

    public void setMsg(HealthMallItemBean msg) {
        this.msg = msg;
    }

    public void setSer(HealthMallItemBean ser) {
        this.ser = ser;
    }

    public void setShp(HealthMallItemBean shp) {
        this.shp = shp;
    }
}
