/*
 * Holds a response with an int code, a message, a result string and a single item whose type is
 * the ItemsBean nested in NationListBean.
 */
package com.caldanor.nmg.bean;

public class NationBean {

    private int code;
    /**
     * One ItemsBean, not a list; null until setItem is called.
     */
    private NationListBean.ItemsBean item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public NationListBean.ItemsBean getItem() {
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

    public void setItem(NationListBean.ItemsBean item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
