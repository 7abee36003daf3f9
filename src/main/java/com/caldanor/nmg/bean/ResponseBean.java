package com.caldanor.nmg.bean;

/**
 * Generic reply of the feedback service (code, item, message, result); the other services' replies of this shape extend it.
 */
public class ResponseBean {
    /**
     * A primitive int, so a reply without a code reads as 0.
     */
    private int code;
    /**
     * Kept as plain text here. Subclasses such as UploadPicBean and UserSigBean read it as a file
     * URL or a signature.
     */
    private String item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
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
