/*
 * Mutable holder for eleven String fields and one int field, sta, each with a plain getter and
 * setter and no validation or conversion.
 */
package com.caldanor.nmg.bean;

public class FamilyMemberBean {

    /**
     * Every String field starts null and keeps whatever text is set, empty strings included;
     * nothing here trims the text or checks its format.
     */
    private String bir;
    private String gen;
    private String gid;
    private String hcn;
    private String idc;
    private String idt;
    private String nan;
    private String pho;
    private String rel;
    private String ren;
    private String rid;
    /**
     * The only primitive field, so it reads 0 when never set and cannot be null; a stored 0 and a
     * missing value look the same.
     */
    private int sta;

    public String getBir() {
        return bir;
    }

    public String getGen() {
        return gen;
    }

    public String getGid() {
        return gid;
    }

    public String getHcn() {
        return hcn;
    }

    public String getIdc() {
        return idc;
    }

    public String getIdt() {
        return idt;
    }

    public String getNan() {
        return nan;
    }

    public String getPho() {
        return pho;
    }

    public String getRel() {
        return rel;
    }

    public String getRen() {
        return ren;
    }

    public String getRid() {
        return rid;
    }

    public int getSta() {
        return sta;
    }

    public void setBir(String bir) {
        this.bir = bir;
    }

    public void setGen(String gen) {
        this.gen = gen;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHcn(String hcn) {
        this.hcn = hcn;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public void setIdt(String idt) {
        this.idt = idt;
    }

    public void setNan(String nan) {
        this.nan = nan;
    }

    public void setPho(String pho) {
        this.pho = pho;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setRen(String ren) {
        this.ren = ren;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSta(int sta) {
        this.sta = sta;
    }
}
