package com.cyrevo.sdk.cmd;

import com.cyrevo.sdk.BodyInfo;

/**
 * 0x21 part 1 of the body composition. Payload: user slot, part (1), weight (0.1 kg), fat (0.1 %),
 * water (0.1 %), muscle (0.1 %), each 16 bit. Answered with a 0x21 frame naming the part.
 */
public class Cmd21_01 extends ACmd<BodyInfo> {
    public Cmd21_01() {
        super((byte) 0x21);
    }

    @Override
    public byte[] a2s() {
        // The reply names part 1.
        return frame((byte) 1);
    }

    @Override
    public Object s2a(byte[] data, BodyInfo target) {
        // 15 bytes: 4 header bytes, slot, part, four 16-bit values and checksum. A shorter frame
        // leaves target unchanged.
        if (data.length >= 15) {
            target.user = u8(data, 4);
            // Byte 5 is the part number and is skipped.
            target.weight = u16(data, 6) / 10f;
            target.fat = u16(data, 8) / 10f;
            target.water = u16(data, 10) / 10f;
            target.muscle = u16(data, 12) / 10f;
        }
        return target;
    }
}
