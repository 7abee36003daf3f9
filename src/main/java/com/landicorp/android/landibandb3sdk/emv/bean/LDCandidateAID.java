/*
 * Holds one candidate parsed from a 61 template; the trade operator matches the chosen candidate
 * by AID bytes.
 */
package com.landicorp.android.landibandb3sdk.emv.bean;

/**
 * One application offered by the card: AID, label and priority.
 */
public class LDCandidateAID {
    private byte[] aid;
    private String label;
    /**
     * Low four bits of tag 87; 0 when the tag is absent.
     */
    private int priority;

    public byte[] getAID() {
        return aid;
    }

    public void setAID(byte[] aid) {
        this.aid = aid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
