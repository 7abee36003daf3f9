package com.cyrevo.sdk.cmd;

/**
 * 0x1E: read the firmware version; the reply carries it in byte 4.
 */
public class Cmd1E extends ACmd<Byte> {
    public Cmd1E() {
        super((byte) 0x1E);
    }

    @Override
    public Object s2a(byte[] data, Byte target) {
        // The returned Byte is signed, so a version byte above 0x7F comes back negative.
        return data.length > 5 ? data[4] : Byte.valueOf((byte) 0);
    }
}
