/*
 * Holds a response with a String code, a message and a data object of eight integer counters, each
 * read and written through plain getters and setters with no arithmetic or validation.
 */
package com.caldanor.nmg.bean;

/**
 * 未读消息数
 */

public class MessageCount {

    /**
     * Unlike the int codes in the other response classes here, this code is a String, so callers
     * compare it as text, for example with equals rather than ==.
     */
    private String code;
    /**
     * Null until setData is called; callers must check it before reading any counter.
     */
    private MessageDataBean data;
    private String message;

    public String getCode() {
        return code;
    }

    public MessageDataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(MessageDataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Counters default to 0 when never set, so a missing count reads the same as a real zero. Each
     * is an int, so values above Integer.MAX_VALUE cannot be held.
     */
    public static class MessageDataBean {
        private int couponCount;
        private int itemCount;
        private int refundCount;
        private int shopCount;
        private int waitCommentCount;
        private int waitPayCount;
        private int waitReceiveCount;
        private int waitServiceCount;

        public int getCouponCount() {
            return couponCount;
        }

        public int getItemCount() {
            return itemCount;
        }

        public int getRefundCount() {
            return refundCount;
        }

        public int getShopCount() {
            return shopCount;
        }

        public int getWaitCommentCount() {
            return waitCommentCount;
        }

        public int getWaitPayCount() {
            return waitPayCount;
        }

        public int getWaitReceiveCount() {
            return waitReceiveCount;
        }

        public int getWaitServiceCount() {
            return waitServiceCount;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        public void setRefundCount(int refundCount) {
            this.refundCount = refundCount;
        }

        public void setShopCount(int shopCount) {
            this.shopCount = shopCount;
        }

        public void setWaitCommentCount(int waitCommentCount) {
            this.waitCommentCount = waitCommentCount;
        }

        public void setWaitPayCount(int waitPayCount) {
            this.waitPayCount = waitPayCount;
        }

        public void setWaitReceiveCount(int waitReceiveCount) {
            this.waitReceiveCount = waitReceiveCount;
        }

        public void setWaitServiceCount(int waitServiceCount) {
            this.waitServiceCount = waitServiceCount;
        }
    }
}
