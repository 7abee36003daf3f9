/*
 * Serializable holder for a result string, a boolean item flag and two Object fields, message and
 * code, storing exactly what its setters receive.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class DefaultBean implements Serializable {

    private String result;
    /**
     * message and code accept any type; serializing this bean throws NotSerializableException if
     * either holds a non-serializable value.
     */
    private Object message;
    private boolean item;
    private Object code;

    public Object getCode() {
        return code;
    }

    public Object getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public boolean isItem() {
        return item;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public void setItem(boolean item) {
        this.item = item;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
