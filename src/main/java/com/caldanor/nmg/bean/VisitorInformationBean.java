package com.caldanor.nmg.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * Health declaration of a person (api/v2/visitor/pass/inform), read and posted back as JSON.
 * nam name, idc ID number, mob phone, tem body temperature, nat current address, liv area codes
 * of recent stays, hea symptoms, com confirmed despite warnings, forX (key "for") declared for
 * someone else.
 */
public class VisitorInformationBean implements Serializable {
    private String nam;
    private String idc;
    private String mob;
    /**
     * The temperature is kept as the same text that is received and posted. Parse it before
     * comparing.
     */
    private String tem;
    private NatBean nat;
    /**
     * liv and hea are null when absent. Left unset, Gson omits them from the posted JSON rather
     * than sending empty lists.
     */
    private List<String> liv;
    private List<String> hea;
    /**
     * A primitive, so it reads as false when absent. It is posted as true only when the
     * declaration is confirmed despite warnings.
     */
    private boolean com;
    /**
     * for is a Java keyword, so the field is forX. SerializedName keeps the key "for" both when
     * reading and when posting back.
     */
    @SerializedName("for")
    private boolean forX;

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

    public NatBean getNat() {
        return nat;
    }

    public void setNat(NatBean nat) {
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

    public boolean isForX() {
        return forX;
    }

    public void setForX(boolean forX) {
        this.forX = forX;
    }

    /**
     * Current address: cod area code, str street detail.
     */
    public static class NatBean implements Serializable {
        private String cod;
        private String str;

        public String getCod() {
            return cod;
        }

        public void setCod(String cod) {
            this.cod = cod;
        }

        public String getStr() {
            return str;
        }

        public void setStr(String str) {
            this.str = str;
        }
    }
}
