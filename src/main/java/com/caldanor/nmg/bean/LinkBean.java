/*
 * Describes where a link leads and how it may be opened: a type, a link type, an app code, forward
 * content and a title, plus flags for showing the title and for needing login or auth. The string
 * constants name values for the type, link type and app code fields, but the setters accept any
 * string and nothing here checks it against them.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class LinkBean implements Serializable {
    /**
     * Values for typ, read through getType; they are plain Strings, so compare them with equals.
     */
    public static final String TYPE_NATIVE = "NATIVE";
    public static final String TYPE_DYNAMIC = "DYNAMIC";
    public static final String TYPE_STATIC = "STATIC";
    public static final String TYPE_NONE = "NONE";

    /**
     * Values for lit, read through getLinkType; LINK_TYPE_NONE holds the same text as TYPE_NONE,
     * so a check using either constant matches the other.
     */
    public static final String LINK_TYPE_NONE = "NONE";
    public static final String LINK_TYPE_USER_ID = "USER_ID";
    public static final String LINK_TYPE_CODE_REPLACE = "CODE_REPLACE";
    public static final String LINK_TYPE_CODE_JOINT = "CODE_JOINT";

    /**
     * App codes for apc; matching with equals is case sensitive, so APP_CODE_NMYYGH ("YYGH") and
     * APP_CODE_YYGH ("yygh") are distinct values despite sharing letters.
     */
    public static final String APP_CODE_NMYYGH = "YYGH";
    public static final String APP_CODE_FRZX = "FRZX";
    public static final String APP_CODE_FYJKM_RJRYB = "FYJKM_RJRYB";
    public static final String APP_CODE_YQFK = "YQFK";
    public static final String APP_CODE_YSRK = "YSRK";
    public static final String APP_CODE_HEALTH_MALL = "healthMall";
    public static final String APP_CODE_HJJK = "hjjk";
    public static final String APP_CODE_DZSBK = "dzsbk";
    public static final String APP_CODE_DZJKK = "dzjkk";
    public static final String APP_CODE_MZJYHFZ = "MZJYHFZ";
    public static final String APP_CODE_JHMY = "JHMY";
    public static final String APP_CODE_FEVER_CONSULTING = "FEVER_CONSULTING";
    public static final String APP_CODE_LXKF = "LXKF";
    public static final String APP_CODE_SYFK = "SYFK";
    public static final String APP_CODE_JCJYCX = "JCJYCX";
    public static final String APP_CODE_CXFWJL = "CXFWJL";
    public static final String APP_CODE_HOSPITAL_INFORMATION = "HOSPITAL_INFORMATION";
    public static final String APP_CODE_MBYY = "MBYY";
    public static final String APP_CODE_XGFY = "XGFY";

    public static final String APP_CODE_ZNWX = "znwx";
    public static final String APP_CODE_CYZFZ = "CYZFZ";
    public static final String APP_CODE_JKPG = "jkpg";
    public static final String APP_CODE_JYFW = "JYFW";
    public static final String APP_CODE_ZYS = "zys";
    public static final String APP_CODE_TNB = "tnb";
    public static final String APP_CODE_GXY = "gxy";
    public static final String APP_CODE_MZJJ = "mzjj";
    public static final String APP_CODE_SYSJKM = "SYSJKM";
    public static final String APP_CODE_JKMSL = "JKMSL";
    public static final String APP_CODE_JKMGL = "JKMGL";
    public static final String APP_CODE_SYSM = "sysm";
    public static final String APP_CODE_ZDZK = "zdzk";
    public static final String APP_CODE_YYJJ = "yyjj";
    public static final String APP_CODE_CSZM = "cszm";
    public static final String APP_CODE_JYQY = "jyqy";
    public static final String APP_CODE_JKTJ = "jktj";
    public static final String APP_CODE_JKDA = "jkda";
    public static final String APP_CODE_JKSC = "jksc";
    public static final String APP_CODE_YXDY = "yxdy";
    public static final String APP_CODE_WJDC = "wjdc";
    public static final String APP_CODE_YMJZ = "ymjz";
    public static final String APP_CODE_YYGH = "yygh";
    public static final String APP_CODE_YJJ = "yjj";
    public static final String APP_CODE_ZYY = "zyy";
    public static final String APP_CODE_XFZ = "xfz";

    public static final String APP_CODE_ONLINE_CLINIC = "ONLINE_CLINIC";
    public static final String APP_CODE_WDJKM = "WDJKM";
    public static final String APP_CODE_CZZX = "CZZX";


    /**
     * Each short field backs a longer property name: lit is linkType, typ is type, tit is title,
     * sht is showTitle, nel is needLogin, apc is appCode, nea is needAuth and foc is
     * forwardContent.
     */
    private String lit;
    private String typ;
    private String tit;
    /**
     * Starts false, so isShowTitle returns false unless set.
     */
    private boolean sht;
    /**
     * Both nel and nea start true, so a bean whose source never sets them reports that login and
     * auth are needed; only an explicit false turns them off.
     */
    private boolean nel = true;
    private String apc;
    private boolean nea = true;
    private String foc;


    public String getAppCode() {
        return apc;
    }

    public String getForwardContent() {
        return foc;
    }

    public String getLinkType() {
        return lit;
    }

    public String getTitle() {
        return tit;
    }

    public String getType() {
        return typ;
    }

    public boolean isNeedAuth() {
        return nea;
    }

    public boolean isNeedLogin() {
        return nel;
    }

    public boolean isShowTitle() {
        return sht;
    }

    public void setAppCode(String apc) {
        this.apc = apc;
    }

    public void setForwardContent(String foc) {
        this.foc = foc;
    }

    public void setLinkType(String lit) {
        this.lit = lit;
    }

    public void setNeedAuth(boolean nea) {
        this.nea = nea;
    }

    public void setNeedLogin(boolean nel) {
        this.nel = nel;
    }

    public void setShowTitle(boolean sht) {
        this.sht = sht;
    }

    public void setTitle(String tit) {
        this.tit = tit;
    }

    public void setType(String typ) {
        this.typ = typ;
    }
}
