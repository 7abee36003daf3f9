package com.caldanor.nmg.bean;

import java.io.Serializable;

/**
 * Reply wrapper of the api/v2 services: code 0 means success, message is the text to show and
 * item carries the payload of type T (raw uses leave it as whatever Gson made of the JSON).
 */
public class BaseResult<T> implements Serializable {
    /**
     * A reply missing code keeps the default 0 and so counts as success.
     */
    private int code;
    private String message;
    private String result;
    /**
     * Null when the reply has no item, even on success. Serializing the whole result also requires
     * the payload object to be Serializable.
     */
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
