package com.cysavia.band.util;

import java.util.zip.CRC32;

/**
 * Checksums of the band protocol: CRC-32 (the zip polynomial), and a 16-bit check made by folding
 * the CRC-32 (high half xor low half).
 */
public class CodecUtil {
    private static final int[] TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                // This is the reflected polynomial of java.util.zip.CRC32, so both getCrc32
                // overloads agree on a whole buffer.
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            TABLE[n] = c;
        }
    }

    /** Continues a CRC-32 over the first len bytes of buf; start with crc 0. */
    public static int getCrc32(int crc, byte[] buf, int len) {
        // The inversion on entry and exit lets calls chain: pass the previous result as crc to
        // continue over the next chunk.
        int c = ~crc;
        for (int i = 0; i < len && i < buf.length; i++) {
            // Masking with 0xFF drops the sign extension of the byte.
            c = TABLE[(c ^ buf[i]) & 0xFF] ^ (c >>> 8);
        }
        return ~c;
    }

    public static int getCrc32(byte[] buf) {
        CRC32 crc = new CRC32();
        crc.update(buf);
        return (int) crc.getValue();
    }

    public static short getCrc16(int crc32) {
        // Example: 0x12345678 gives 0x1234 ^ 0x5678 = 0x444C.
        return (short) (((crc32 >>> 16) ^ crc32) & 0xFFFF);
    }
}
