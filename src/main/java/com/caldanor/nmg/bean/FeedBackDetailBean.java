/*
 * Mutable reply holder whose single item describes one feedback entry: its id, text, time, the
 * chosen type labels and the reply. Both levels are Serializable, so a whole reply can be passed
 * as an Intent or Bundle extra. No field is defaulted except the int code, which reads as 0.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Detail of one feedback entry with its pictures and the reply.
 */
public class FeedBackDetailBean implements Serializable {
    private int code;
    /**
     * A single entry, not a list; null when absent.
     */
    private ItemBean item;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public static class ItemBean implements Serializable {
        private String feedBackId;
        private String content;
        /**
         * Stored as the string it was given, without parsing.
         */
        private String time;
        /**
         * One entry can carry several type labels; the list may be null.
         */
        private List<String> feedBackType;
        /**
         * Null when not set.
         */
        private String reply;

        public String getFeedBackId() {
            return feedBackId;
        }

        public void setFeedBackId(String feedBackId) {
            this.feedBackId = feedBackId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<String> getFeedBackType() {
            return feedBackType;
        }

        public void setFeedBackType(List<String> feedBackType) {
            this.feedBackType = feedBackType;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }
    }
}
