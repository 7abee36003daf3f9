/*
 * Holds one epidemic declaration as plain fields. It reuses VisitorInformationBean.NatBean for the
 * address, so both declarations share one address shape and a change there changes both. Unlike
 * VisitorInformationBean it has no forX field.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Epidemic declaration of a person (api/v2/rat/inform), same keys as VisitorInformationBean.
 */
public class PlagueInformationBean implements Serializable {
    private String nam;
    private String idc;
    private String mob;
    /**
     * Temperature kept as text; a caller must parse it before any numeric comparison.
     */
    private String tem;
    private VisitorInformationBean.NatBean nat;
    /**
     * Both lists are null until set; an empty list and a null list are different cases for
     * callers.
     */
    private List<String> liv;
    private List<String> hea;
    /**
     * Primitive boolean, false unless it is set.
     */
    private boolean com;

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getTem() {
        return tem;
    }

    public void setTem(String tem) {
        this.tem = tem;
    }

    public VisitorInformationBean.NatBean getNat() {
        return nat;
    }

    public void setNat(VisitorInformationBean.NatBean nat) {
        this.nat = nat;
    }

    public List<String> getLiv() {
        return liv;
    }

    public void setLiv(List<String> liv) {
        this.liv = liv;
    }

    public List<String> getHea() {
        return hea;
    }

    public void setHea(List<String> hea) {
        this.hea = hea;
    }

    public boolean isCom() {
        return com;
    }

    public void setCom(boolean com) {
        this.com = com;
    }
}
