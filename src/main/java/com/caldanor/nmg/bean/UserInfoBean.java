/*
 * Has the same code, message and result shape as the other replies, but item reuses the login
 * reply's LoginBean.ItemBean.DetailBean, so changing that nested class changes what this reply can
 * hold.
 */
package com.caldanor.nmg.bean;

/**
 * Reply to a profile update; item is the updated profile.
 */
public class UserInfoBean {
    private int code;
    /**
     * Null when the reply carries no item.
     */
    private LoginBean.ItemBean.DetailBean item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public LoginBean.ItemBean.DetailBean getItem() {
        return item;
    }

    public void setItem(LoginBean.ItemBean.DetailBean item) {
        this.item = item;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
