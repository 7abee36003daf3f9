/*
 * Holds a token's content and expiry time as two strings; the expiry is raw text, so nothing here
 * parses it or checks whether it has passed.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class HealthTokenBean implements Serializable {
    private String content;
    private String expireTime;

    public String getContent() {
        return this.content;
    }

    public String getExpireTime() {
        return this.expireTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
