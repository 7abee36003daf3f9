package com.solmeza.multi.jsonprotocol;

/**
 * Raise-to-wake command: onOff 0xAA on, 0x55 off; showSecond is how long the screen stays on.
 */
public class UpHandGestrue {
    public int onOff;
    public int showSecond;

    /**
     * Not range-checked.
     */
    public void setShowSecond(int showSecond) {
        this.showSecond = showSecond;
    }

    /**
     * Only this setter maps to 0xAA/0x55. Writing onOff directly can store any other int.
     */
    public void setOnOff(boolean on) {
        this.onOff = on ? 0xAA : 0x55;
    }

    @Override
    public String toString() {
        return "UpHandGestrue [onOff=" + onOff + ", showSecond=" + showSecond + "]";
    }
}
