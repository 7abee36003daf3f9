/*
 * Holds four text fields of the user's real-name record and is Serializable, so it can travel in
 * an Intent.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Real-name info of the logged-in user (api/v2/user/real/info). authStatus is "TRUE" once
 * authenticated.
 */
public class UserAuthInfoBean implements Serializable {
    private String mobile;
    private String realName;
    private String idCard;
    /**
     * Text, not a boolean: "TRUE".equals(authStatus) is false for null and for any other casing
     * such as "true".
     */
    private String authStatus;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }
}
