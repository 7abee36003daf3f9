/*
 * Models one mall item and doubles as a row for a multi-type list adapter through MultiItemEntity:
 * getItemType returns the stored itemType, which callers set to one of the five VIEW_TYPE
 * constants. Three fields hold lists of this same type, so items can nest into trees. The isLocal
 * flag changes how the image string is read: HealthMallImageBannerEntry treats it as a drawable
 * resource name when true and as a URL otherwise.
 */
package com.caldanor.nmg.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class HealthMallItemBean implements MultiItemEntity, Serializable {
    /**
     * The five view types take the distinct values 1 to 5, while itemType defaults to 0, which
     * matches none of them until setItemType is called.
     */
    public static final int VIEW_TYPE_MORE = 3;
    public static final int VIEW_TYPE_PRODUCT = 2;
    public static final int VIEW_TYPE_SERVICE = 4;
    public static final int VIEW_TYPE_SHOP = 1;
    public static final int VIEW_TYPE_SHOP_CATEGORY = 5;
    /**
     * The int fields are primitives and read as 0 when never set, unlike the String and list
     * fields, which stay null.
     */
    private int cnt;
    private String dst;
    private String img;
    private int itemType;
    private String lnk;
    /**
     * Lists of this same type, so an item can contain further items; each stays null until set, so
     * code walking the tree must check before iterating.
     */
    private List<HealthMallItemBean> lst;
    private List<HealthMallItemBean> mil;
    private int moreNum;
    private String opr;
    private String pri;
    private int qty;
    private String scr;
    private boolean sst;
    private boolean sti;
    private List<HealthMallItemBean> sil;
    private String sut;
    private String tit;
    /**
     * Starts false, so HealthMallImageBannerEntry reads the image as a URL unless setLocal(true)
     * has been called.
     */
    private boolean isLocal = false;

    public int getCnt() {
        return this.cnt;
    }

    public String getDst() {
        return this.dst;
    }

    public String getImg() {
        return this.img;
    }

    /**
     * MultiItemEntity exposes this so a multi-type adapter can choose a layout per row; the value
     * is whatever setItemType last stored, or 0.
     */
    @Override
    public int getItemType() {
        return this.itemType;
    }

    public String getLnk() {
        return this.lnk;
    }

    public List<HealthMallItemBean> getLst() {
        return this.lst;
    }

    public List<HealthMallItemBean> getMil() {
        return this.mil;
    }

    public int getMoreNum() {
        return this.moreNum;
    }

    public String getOpr() {
        return this.opr;
    }

    public String getPri() {
        return this.pri;
    }

    public int getQty() {
        return this.qty;
    }

    public String getScr() {
        return this.scr;
    }

    public List<HealthMallItemBean> getSil() {
        return this.sil;
    }

    public String getSut() {
        return this.sut;
    }

    public String getTit() {
        return this.tit;
    }

    public boolean isLocal() {
        return this.isLocal;
    }

    public boolean isSst() {
        return this.sst;
    }

    public boolean isSti() {
        return this.sti;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Nothing checks the value against the VIEW_TYPE constants, so any int is accepted.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLnk(String lnk) {
        this.lnk = lnk;
    }

    /**
     * The setter is named setLocal while the getter is isLocal, and the field itself is named
     * isLocal.
     */
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public void setLst(List<HealthMallItemBean> lst) {
        this.lst = lst;
    }

    public void setMil(List<HealthMallItemBean> mil) {
        this.mil = mil;
    }

    public void setMoreNum(int moreNum) {
        this.moreNum = moreNum;
    }

    public void setOpr(String opr) {
        this.opr = opr;
    }

    public void setPri(String pri) {
        this.pri = pri;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setScr(String scr) {
        this.scr = scr;
    }

    public void setSil(List<HealthMallItemBean> sil) {
        this.sil = sil;
    }

    public void setSst(boolean sst) {
        this.sst = sst;
    }

    public void setSti(boolean sti) {
        this.sti = sti;
    }

    public void setSut(String sut) {
        this.sut = sut;
    }

    public void setTit(String tit) {
        this.tit = tit;
    }
}
