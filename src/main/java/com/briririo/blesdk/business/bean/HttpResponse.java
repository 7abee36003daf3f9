/*
 * Generic reply envelope holding a code, a message and a payload of type T. HttpTask fills it by
 * parsing the server's JSON.
 */
package com.briririo.blesdk.business.bean;

public class HttpResponse<T> {


    private String code;
    private String msg;
    private T resultData;

    public String getCode() {
        return code;
    }

    /**
     * The accessor names use "message", but the field is named msg.
     */
    public String getMessage() {
        return msg;
    }

    public T getResultData() {
        return resultData;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public void setResultData(T result) {
        this.resultData = result;
    }
}
