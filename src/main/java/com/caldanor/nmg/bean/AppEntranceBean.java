/*
 * Describes one app entrance entry: a type string, scope, title and subtitle, two images, two
 * LinkBean links and a list of child AppEntranceBean items, so entries can nest into a tree. The
 * public constants give the type strings and the Native, H5 and All values. Short stored field
 * names are exposed through longer accessor names, for example typ through getType and setType and
 * sco through getScope and setScope.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

public class AppEntranceBean implements Serializable {
    /**
     * None of these constants is read inside this class; setType accepts any string, so a value
     * outside this set is stored unchanged.
     */
    public final static String TYPE_ONE_ITEM = "ONE_ITEM";
    public final static String TYPE_TWO_ITEM = "TWO_ITEM";
    public final static String TYPE_THREE_ITEM = "THREE_ITEM";
    public final static String TYPE_FOUR_ITEM = "FOUR_ITEM";
    public final static String TYPE_MULTI_ROLL = "MULTI_ROLL";
    public final static String TYPE_HEALTH_KNOW = "HEALTH_KNOW";
    public final static String TYPE_OTHER_SERVICE = "OTHER_SERVICE";
    public final static String TYPE_THREE_2_U_D = "THREE_2_U_D";
    public final static String TYPE_THREE_U_2_D = "THREE_U_2_D";
    public final static String TYPE_FOUR_2_U_2_D = "FOUR_2_U_2_D";
    public final static String TYPE_IMPORT_MSG = "IMPORT_MSG";
    public final static String TYPE_CITY_APP = "CITY_APP";
    public final static String TYPE_HOR_RVLIST = "HOR_RVLIST";
    public final static String TYPE_ONE_CAPSULE = "ONE_CAPSULE";
    public final static String NATIVE = "Native";
    public final static String H5 = "H5";
    public final static String ALL = "All";
    private String img;
    private String typ;
    private String sco;
    private String tit;
    private String sut;
    private String gri;
    /**
     * Both are LinkBean: mor is read by getMor and lnk by getLink, with separate setters.
     */
    private LinkBean mor;
    private LinkBean lnk;
    /**
     * Children of the same type, so each child can hold its own items; null until setItems is
     * called.
     */
    private List<AppEntranceBean> ite;
    /**
     * Starts true, unlike the other flags, so isUse returns true until setUse(false) is called.
     */
    private boolean use = true;
    /**
     * nsc is exposed as isNeedSelectCity and setNeedSelectCity; isLocal keeps its own name through
     * isLocal and setLocal.
     */
    private boolean nsc;
    private boolean isLocal;
    //显示标题
    private boolean sht;
    //显示子标题
    private boolean sst;
    /**
     * Starts false and is written by setScs, whose parameter is named scrollable.
     */
    private boolean scs = false;

    /**
     * Returns gri under the name getGrayImage; setGrayImage writes the same field.
     */
    public String getGrayImage() {
        return gri;
    }

    public String getImage() {
        return img;
    }

    public List<AppEntranceBean> getItems() {
        return ite;
    }

    public LinkBean getMor() {
        return mor;
    }

    public LinkBean getLink() {
        return lnk;
    }

    public String getScope() {
        return sco;
    }

    public String getSubTitle() {
        return sut;
    }

    public String getTitle() {
        return tit;
    }

    public String getType() {
        return typ;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isNeedSelectCity() {
        return nsc;
    }

    public boolean isScs() {
        return scs;
    }

    public boolean isShowSubTitle() {
        return sst;
    }

    public boolean isShowTitle() {
        return sht;
    }

    public boolean isUse() {
        return use;
    }

    public void setGrayImage(String grayImage) {
        this.gri = grayImage;
    }

    public void setImage(String image) {
        this.img = image;
    }

    public void setItems(List<AppEntranceBean> items) {
        this.ite = items;
    }

    public void setLink(LinkBean link) {
        this.lnk = link;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setMor(LinkBean mor) {
        this.mor = mor;
    }

    public void setNeedSelectCity(boolean needSelectCity) {
        this.nsc = needSelectCity;
    }

    public void setScope(String scope) {
        this.sco = scope;
    }

    public void setScs(boolean scrollable) {
        this.scs = scrollable;
    }

    public void setShowSubTitle(boolean showSubTitle) {
        this.sst = showSubTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.sht = showTitle;
    }

    public void setSubTitle(String subTitle) {
        this.sut = subTitle;
    }

    public void setTitle(String title) {
        this.tit = title;
    }

    public void setType(String type) {
        this.typ = type;
    }

    public void setUse(boolean use) {
        this.use = use;
    }
}
