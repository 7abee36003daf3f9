package com.cyrevo.sdk.cmd;

/**
 * 0x1F: reset the hardware ID; the reply carries the result in byte 4 (0 = done).
 */
public class Cmd1F extends ACmd<Byte> {
    public Cmd1F() {
        super((byte) 0x1F);
    }

    @Override
    public Object s2a(byte[] data, Byte target) {
        // -1 when the reply is too short to hold a result, so it never reads as done.
        return data.length > 5 ? data[4] : Byte.valueOf((byte) -1);
    }
}
