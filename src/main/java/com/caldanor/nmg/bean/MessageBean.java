/*
 * Holds one custom chat message as three plain fields.
 */
package com.caldanor.nmg.bean;

/**
 * Custom IM message payload sent as JSON (messageType 0 = doctor evaluation).
 */
public class MessageBean {
    private int messageType;
    private String content;
    /**
     * Star rating of an evaluation; as a primitive int it reads 0 when never set.
     */
    private int star;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
