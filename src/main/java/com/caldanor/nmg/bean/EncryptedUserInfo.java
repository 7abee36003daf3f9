/*
 * Serializable holder for three strings (a person code, a content value and an expiry time),
 * stored and returned exactly as set.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class EncryptedUserInfo implements Serializable {
    private String personCode;
    private String content;
    /**
     * Kept as text; nothing here parses it or compares it with the current time, so any expiry
     * check falls to the caller.
     */
    private String expireTime;

    public String getContent() {
        return content;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getPersonCode() {
        return personCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }
}
