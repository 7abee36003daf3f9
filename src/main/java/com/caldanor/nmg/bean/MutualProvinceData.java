/*
 * Holds a response with an int code, a status string and a list of entries, each entry being a
 * pair of text fields stored and returned unchanged.
 */
package com.caldanor.nmg.bean;

import java.util.List;

public class MutualProvinceData {

    private int code;
    /**
     * Null until setItem is called. setItem keeps the caller's list itself, so later changes to
     * that list show through getItem().
     */
    private List<MutualProvince> item;
    private String status;

    public int getCode() {
        return code;
    }

    public List<MutualProvince> getItem() {
        return item;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(List<MutualProvince> item) {
        this.item = item;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class MutualProvince {
        private String cod;
        private String nam;

        public String getCod() {
            return cod;
        }

        public String getNam() {
            return nam;
        }

        public void setCod(String cod) {
            this.cod = cod;
        }

        public void setNam(String nam) {
            this.nam = nam;
        }
    }
}
