/*
 * Holds a diagnose text, a suggestion text and an integer message type, each read and written only
 * through its own plain getter and setter pair with no checks.
 */
package com.caldanor.nmg.bean;

import java.io.Serializable;

public class AdviceBean implements Serializable {
    private String diagnose;
    private String suggestion;
    /**
     * messageType stays 0 until setMessageType is called, so an unset type cannot be told apart
     * from a stored 0.
     */
    private int messageType;

    public String getDiagnose() {
        return diagnose;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setDiagnose(String diagnose) {
        this.diagnose = diagnose;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
