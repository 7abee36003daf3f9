/*
 * Holds an int code, a result string, a message string and a list of GoodsBean entries, each with
 * plain accessors.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class GoodsListBean {

    private int code;
    private String result;
    private String msg;
    /**
     * Null until setItem runs, and returned by reference, so callers should check for null before
     * iterating.
     */
    private List<GoodsBean> item;

    public int getCode() {
        return code;
    }

    public List<GoodsBean> getItem() {
        return item;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(List<GoodsBean> item) {
        this.item = item;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
