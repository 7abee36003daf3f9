package com.cyrevo.sdk.cmd;

/**
 * 0x15, 9-byte frame: start a visitor measurement with the profile the body analysis needs.
 * Payload: height (cm), age (years), sex (0 man, 1 woman), reserved. The reply carries the user
 * slot the scale assigned in byte 4.
 */
public class Cmd15_09 extends ACmd<Byte> {
    private int height;
    private int age;
    private int sex;

    public Cmd15_09() {
        super((byte) 0x15);
    }

    public void setValues(int height, int age, int sex) {
        this.height = height;
        this.age = age;
        this.sex = sex;
    }

    @Override
    public byte[] a2s() {
        // Each value is cast to one byte, so anything above 255 wraps. The four payload bytes make
        // a 9-byte frame.
        return frame((byte) height, (byte) age, (byte) sex, (byte) 0);
    }

    @Override
    public Object s2a(byte[] data, Byte target) {
        // A reply of 5 bytes or fewer has no slot byte, so 0 is returned.
        return data.length > 5 ? data[4] : Byte.valueOf((byte) 0);
    }
}
