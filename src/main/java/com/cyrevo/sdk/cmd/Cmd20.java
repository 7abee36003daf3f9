package com.cyrevo.sdk.cmd;

/**
 * 0x20: weight reading sent by the scale on its own. Payload: stable flag (0 = still changing),
 * weight in 0.1 kg (16 bit). Answered with an empty 0x20 frame.
 */
public class Cmd20 extends ACmd<Cmd20.Cmd20Values> {
    public static class Cmd20Values {
        public int stableFlag;
        public float weight;
    }

    public Cmd20() {
        super((byte) 0x20);
    }

    @Override
    public Object s2a(byte[] data, Cmd20Values target) {
        // 8 bytes: 4 header bytes, flag, 2 weight bytes and checksum. A shorter frame leaves
        // target unchanged.
        if (data.length >= 8) {
            target.stableFlag = u8(data, 4);
            // Example: 0x02 0xBC is 700, which gives 70.0 kg.
            target.weight = u16(data, 5) / 10f;
        }
        return target;
    }
}
