package com.solmeza.multi.nativeprotocol;

/**
 * Result codes of the protocol layer. valueOf(int) maps an unknown code to FAILED.
 */
public enum ProtocolError {
    SUCCESS(0),
    FAILED(1),
    INVALID_PARA(2),
    NOT_CONNECTED(3),
    BUSY(4),
    NOT_SUPPORT(5),
    NO_MEMORY(6),
    INVALID_STATE(7),
    /**
     * Codes are not contiguous: 8 to 12 have no constant, and valueOf maps them to FAILED.
     */
    TIMEOUT(13);

    private final int index;

    ProtocolError(int index) {
        this.index = index;
    }

    public int toIndex() {
        return index;
    }

    public static ProtocolError valueOf(int index) {
        for (ProtocolError error : values()) {
            if (error.index == index) {
                return error;
            }
        }
        // Never returns null, so callers can switch on the result.
        return FAILED;
    }
}
