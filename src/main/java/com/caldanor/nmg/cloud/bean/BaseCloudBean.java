package com.caldanor.nmg.cloud.bean;

import java.io.Serializable;

/**
 * Reply wrapper of the cloud consultation services (api/v2/consult-*): code 200 means success,
 * msg is the text to show, data carries a single payload and rows a listed one.
 */
public class BaseCloudBean<T> implements Serializable {
    /**
     * An int left unset reads 0, never 200, so a reply without a code is treated as a failure.
     */
    private int code;
    private String msg;
    private T data;
    /**
     * rows shares the type T with data; the dialogs here read only data.
     */
    private T rows;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getRows() {
        return rows;
    }

    public void setRows(T rows) {
        this.rows = rows;
    }
}
