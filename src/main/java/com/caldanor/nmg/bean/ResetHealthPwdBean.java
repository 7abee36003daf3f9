package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Item of the health-password reset reply: the token that authorises setting a new one.
 */
public class ResetHealthPwdBean implements Serializable {
    /**
     * Null when the reply carries no token. Check it before using it to set a new password.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
