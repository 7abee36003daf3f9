/*
 * Wraps a response with an integer code, a message, a result string and one nested ItemBean.
 * ItemBean carries the details: an error code, id and job id, identity card number, mobile, real
 * name, reason, res and its own message. Both levels are plain holders whose accessors store and
 * return values with no checks.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class AuthenticationBean implements Serializable {

    /**
     * Stays 0 if never set, so an unset code cannot be told apart from a stored 0.
     */
    private int code;
    /**
     * Null until setItem is called, so callers reading getItem must handle a missing item.
     */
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
     * Static nested class, so instances can be built without an outer AuthenticationBean; its
     * message field is separate from the outer message.
     */
    public static class ItemBean {

        /**
         * Defaults to 0, like the outer code.
         */
        private int errorCode;
        private String id;
        private String idCard;
        private String jobId;
        private String message;
        private String mobile;
        private String realName;
        private String reason;
        private String res;

        public int getErrorCode() {
            return errorCode;
        }

        public String getId() {
            return id;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getJobId() {
            return jobId;
        }

        public String getMessage() {
            return message;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRealName() {
            return realName;
        }

        public String getReason() {
            return reason;
        }

        public String getRes() {
            return res;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setJobId(String jobId) {
            this.jobId = jobId;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setRes(String res) {
            this.res = res;
        }
    }
}
