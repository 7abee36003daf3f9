package com.solmeza.multi.nativedatabase;

/**
 * One-key SOS switch sent to the watch.
 */
public class OneKeySos {
    /**
     * Defaults to false, so a new instance holds the switch off.
     */
    private boolean onOff;

    public boolean getOnOff() {
        return onOff;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }
}
