/*
 * Holds a response made of a numeric code, a message, a status string and one nested item of three
 * text fields, each stored and returned unchanged by its getter/setter pair.
 */
package com.caldanor.nmg.bean;

public class LoginCAData {

    private int code;
    private loginCABean item;
    private String message;
    private String status;

    public int getCode() {
        return code;
    }

    public loginCABean getItem() {
        return item;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setItem(loginCABean item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Nested item type. Its three String fields start null and are set only through the setters
     * below, with no checks on their content.
     */
    public static class loginCABean {
        private String cat;
        private String srv;
        private String st;

        public String getCat() {
            return cat;
        }

        public String getSrv() {
            return srv;
        }

        public String getSt() {
            return st;
        }

        public void setCat(String cat) {
            this.cat = cat;
        }

        public void setSrv(String srv) {
            this.srv = srv;
        }

        public void setSt(String st) {
            this.st = st;
        }
    }

}
