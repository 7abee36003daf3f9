package com.cyrevo.sdk.cmd;

import com.cyrevo.sdk.BodyInfo;

/**
 * 0x21 part 2 of the body composition. Payload: user slot, part (2), bone (0.1 kg, 16 bit),
 * visceral fat level (8 bit), BMR (kcal, 16 bit). Answered with a 0x21 frame naming the part.
 */
public class Cmd21_02 extends ACmd<BodyInfo> {
    public Cmd21_02() {
        super((byte) 0x21);
    }

    @Override
    public byte[] a2s() {
        // The reply names part 2.
        return frame((byte) 2);
    }

    @Override
    public Object s2a(byte[] data, BodyInfo target) {
        // 12 bytes: 4 header bytes, slot, part, 2 bone bytes, level, 2 BMR bytes and checksum.
        // Fields from part 1 are left as they are.
        if (data.length >= 12) {
            target.bone = u16(data, 6) / 10f;
            target.inFat = u8(data, 8);
            // Not divided by 10, because BMR comes in whole kcal.
            target.bmr = u16(data, 9);
        }
        return target;
    }
}
