/*
 * Holds an int code, a list of CustomResultBean.ItemBean entries and a status string, each with
 * plain accessors.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class FamilyMemberListBean {

    private int code;
    private List<CustomResultBean.ItemBean> item;
    private String status;

    public int getCode() {
        return code;
    }

    public List<CustomResultBean.ItemBean> getItem() {
        return item;
    }

    /**
     * getResult and setResult read and write the status field; no accessor here is named after
     * status itself.
     */
    public String getResult() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(List<CustomResultBean.ItemBean> item) {
        this.item = item;
    }

    public void setResult(String status) {
        this.status = status;
    }

}
