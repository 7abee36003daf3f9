/*
 * Mutable reply holder of a code, a message and a plain result string, with getters and setters
 * only.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Plain status reply without payload (logout and similar calls); code 0 means success.
 */
public class BaseBean implements Serializable {
    /**
     * An int, so an absent code reads as 0, the success value.
     */
    private int code;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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
