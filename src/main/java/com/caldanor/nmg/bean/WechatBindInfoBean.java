package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * WeChat account bound to the user (nam = nickname).
 */
public class WechatBindInfoBean implements Serializable {
    /**
     * Null when the reply has no nam key.
     */
    private String nam;

    public String getNam() {
        return nam;
    }

    public void setNam(String nam) {
        this.nam = nam;
    }
}
