package com.landicorp.lklB3;

/**
 * Card slots of the band; the value is the slot index sent with card commands.
 */
public enum ICCardSlot {
    IC_SLOT_SLE((byte) 0),
    IC_SLOT_SE((byte) 1);

    /**
     * This byte is sent as the slot for power-up, power-down and APDU calls.
     */
    private final byte index;

    ICCardSlot(byte index) {
        this.index = index;
    }

    public byte getIndex() {
        return index;
    }
}
