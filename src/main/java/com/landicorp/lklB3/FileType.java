package com.landicorp.lklB3;

/**
 * Files and record sets kept on the band; the value is the file index used by the file commands.
 */
public enum FileType {
    TRADE_RECORD((byte) 1),
    HEART_RECORD((byte) 2),
    RUNNING_RECORD((byte) 3),
    CARD_SCIRPT((byte) 4),
    POWERUP_LOGO((byte) 5);

    /**
     * This byte is sent as the file index, and WriteFileCommand places it in paramHigh.
     */
    private final byte index;

    FileType(byte index) {
        this.index = index;
    }

    public byte getIndex() {
        return index;
    }
}
