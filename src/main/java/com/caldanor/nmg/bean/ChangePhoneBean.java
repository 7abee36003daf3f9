/*
 * Wraps a response with code, message, result and a nested ItemBean holding an account, three time
 * strings and two fields typed Object. The outer shape matches the other result beans here, but it
 * is a separate class with its own ItemBean type, so the two are not interchangeable.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class ChangePhoneBean implements Serializable {

    private int code;
    private ItemBean item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public ItemBean getItem() {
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

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Static nested class, so instances exist without an outer ChangePhoneBean.
     */
    public static class ItemBean {

        private String account;
        /**
         * Times are kept as strings; no format is checked when they are set.
         */
        private String createTime;
        /**
         * iHealthNumber and user are typed Object, so their contents carry no fixed type and
         * callers must check or cast before use.
         */
        private Object iHealthNumber;
        private String lastLoginTime;
        private String updateTime;
        private Object user;

        public String getAccount() {
            return account;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Object getIHealthNumber() {
            return iHealthNumber;
        }

        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public Object getUser() {
            return user;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setIHealthNumber(Object iHealthNumber) {
            this.iHealthNumber = iHealthNumber;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUser(Object user) {
            this.user = user;
        }
    }
}
