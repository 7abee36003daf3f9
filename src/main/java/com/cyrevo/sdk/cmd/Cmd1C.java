package com.cyrevo.sdk.cmd;

import java.nio.charset.Charset;

/**
 * 0x1C: write the hardware ID (ASCII). The reply carries the result in byte 4 (0 = done).
 */
public class Cmd1C extends ACmd<Byte> {
    private String id = "";

    public Cmd1C() {
        super((byte) 0x1C);
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    @Override
    public byte[] a2s() {
        // Characters outside ASCII are sent as '?'. An ID longer than 250 bytes overflows the
        // one-byte length.
        return frame(id.getBytes(Charset.forName("US-ASCII")));
    }

    @Override
    public Object s2a(byte[] data, Byte target) {
        // -1 when the reply is too short to hold a result, so it never reads as done.
        return data.length > 5 ? data[4] : Byte.valueOf((byte) -1);
    }
}
