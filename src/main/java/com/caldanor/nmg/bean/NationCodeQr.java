/*
 * Holds a response with an int code, a status string and an item wrapping a single String field,
 * each stored and returned unchanged.
 */
package com.caldanor.nmg.bean;

public class NationCodeQr {

    private int code;
    /**
     * Null until setItem is called; check it before calling getCod().
     */
    private NationQr item;
    private String status;

    public int getCode() {
        return code;
    }

    public NationQr getItem() {
        return item;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(NationQr item) {
        this.item = item;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public static class NationQr {
        private String cod;

        public String getCod() {
            return cod;
        }

        public void setCod(String cod) {
            this.cod = cod;
        }
    }
}
