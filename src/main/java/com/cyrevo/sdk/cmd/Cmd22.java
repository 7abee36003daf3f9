package com.cyrevo.sdk.cmd;

/**
 * 0x22: end of measurement sent by the scale; answered with an empty 0x22 frame.
 */
public class Cmd22 extends ACmd<Object> {
    public Cmd22() {
        super((byte) 0x22);
    }

    @Override
    public Object s2a(byte[] data, Object target) {
        // The frame carries nothing to read, so target comes back unchanged.
        return target;
    }
}
