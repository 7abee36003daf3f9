/*
 * Generic result wrapper holding an integer code, a message, a result string and a payload item of
 * type T, each with plain accessors.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class BaseOldResult<T> implements Serializable {
    /**
     * RESULT_CODE_OK is 0, the same value code holds when it is never set.
     */
    public final static int RESULT_CODE_OK = 0;
    private int code;
    private String message;
    private String result;
    private T item;

    public int getCode() {
        return code;
    }

    public T getItem() {
        return item;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
