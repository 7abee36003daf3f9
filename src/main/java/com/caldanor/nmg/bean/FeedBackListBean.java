/*
 * Serializable holder for a result string, a message, an int code and a list of ItemBean feedback
 * entries. Each entry has string fields plus a list of type strings.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

public class FeedBackListBean implements Serializable {

    private String result;
    private String message;
    private int code;
    /**
     * Null until setItem is called, and stored by reference. For serialization to succeed, the
     * list and every entry in it must be serializable.
     */
    private List<ItemBean> item;

    public int getCode() {
        return code;
    }

    public List<ItemBean> getItem() {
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

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Inner (non-static) class, so each instance holds a hidden reference to a FeedBackListBean.
     * It must be created as outer.new ItemBean(), and serializing an entry also writes that
     * enclosing bean.
     */
    public class ItemBean implements Serializable{

        private String number;
        private String userId;
        private String edition;
        private String content;
        /**
         * Stored as text and never parsed here, so comparing two times as strings follows time
         * order only if their format does.
         */
        private String time;
        private String feedBackId;
        /**
         * Holds several strings for one entry; null until set and returned without copying.
         */
        private List<String> feedBackType;

        public String getContent() {
            return content;
        }

        public String getEdition() {
            return edition;
        }

        public String getFeedBackId() {
            return feedBackId;
        }

        public List<String> getFeedBackType() {
            return feedBackType;
        }

        public String getNumber() {
            return number;
        }

        public String getTime() {
            return time;
        }

        public String getUserId() {
            return userId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEdition(String edition) {
            this.edition = edition;
        }

        public void setFeedBackId(String feedBackId) {
            this.feedBackId = feedBackId;
        }

        public void setFeedBackType(List<String> feedBackType) {
            this.feedBackType = feedBackType;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
