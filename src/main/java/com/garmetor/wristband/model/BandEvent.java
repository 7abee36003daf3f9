package com.garmetor.wristband.model;

/**
 * An event the band sends (command 0x02 key 0x12): byte 0 the event type, the rest its data.
 */
public class BandEvent {
    private final int type;
    private final byte[] data;

    private BandEvent(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    /** null when the payload is empty. */
    public static BandEvent parse(byte[] payload) {
        if (payload == null || payload.length == 0) {
            return null;
        }
        // A one-byte payload gives an empty data array, never null.
        byte[] data = new byte[payload.length - 1];
        System.arraycopy(payload, 1, data, 0, data.length);
        // The type byte is read unsigned, 0-255.
        return new BandEvent(payload[0] & 0xFF, data);
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the internal array, not a copy.
     */
    public byte[] getData() {
        return data;
    }
}
