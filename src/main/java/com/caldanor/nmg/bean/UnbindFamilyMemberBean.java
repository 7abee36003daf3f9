/*
 * Maps the reply to a delete request. Here item is a Boolean, where ResponseBean's item is a
 * String.
 */
package com.caldanor.nmg.bean;

/**
 * Reply to deleting a family member; item tells whether the relation was removed.
 */
public class UnbindFamilyMemberBean {
    private int code;
    /**
     * Boxed, so a missing item is null rather than false. An unboxing test such as if (getItem())
     * throws on null, while Boolean.TRUE.equals(getItem()) treats null as not removed.
     */
    private Boolean item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Boolean getItem() {
        return item;
    }

    public void setItem(Boolean item) {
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
