package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Real-name authentication record of the logged-in user (item of BaseOldResult).
 */
public class AuthBean implements Serializable {
    private String realName;
    /**
     * Stored as text, so leading zeros and any letter in the number are kept.
     */
    private String idCard;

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
}
