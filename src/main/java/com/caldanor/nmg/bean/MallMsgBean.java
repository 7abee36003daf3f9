/*
 * Carries the mall's unread count together with the usual code, message and result fields.
 */
package com.caldanor.nmg.bean;

/**
 * Unread message count of the mall (item).
 */
public class MallMsgBean {
    private int code;
    /**
     * Integer rather than int, so a reply without item leaves it null, and unboxing that null
     * throws a NullPointerException.
     */
    private Integer item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Integer getItem() {
        return item;
    }

    public void setItem(Integer item) {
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
