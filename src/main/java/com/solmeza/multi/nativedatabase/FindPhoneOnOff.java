/*
 * Holds a long id and a single boolean on/off flag, with getters, setters and a toString that
 * prints both. Constructors that omit the flag leave it false.
 */
package com.solmeza.multi.nativedatabase;

/**
 * Entity mapped to table FIND_PHONE_ON_OFF.
 */
public class FindPhoneOnOff {

    private long dId;
    private boolean onOff;

    /**
     * Leaves dId at 0 and onOff false until set.
     */
    public FindPhoneOnOff() {
    }

    public FindPhoneOnOff(long dId) {
        this.dId = dId;
    }

    public FindPhoneOnOff(long dId, boolean onOff) {
        this.dId = dId;
        this.onOff = onOff;
    }

    public long getDId() {
        return dId;
    }

    public void setDId(long dId) {
        this.dId = dId;
    }

    public boolean getOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    @Override
    public String toString() {
        return "FindPhoneOnOff [dId=" + dId + ", onOff=" + onOff + "]";
    }

}
