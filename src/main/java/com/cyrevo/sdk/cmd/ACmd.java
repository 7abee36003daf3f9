package com.cyrevo.sdk.cmd;

/**
 * One scale command. Frame layout, both directions:
 * [0] FRAME_HEAD, [1] total length, [2] FRAME_VERSION, [3] command code, [4..n-2] payload,
 * [n-1] checksum = low byte of the sum of bytes 1..n-2.
 * a2s ("app to scale") builds the frame to send; s2a ("scale to app") reads a received frame
 * into target and returns the value the frame carries.
 */
public abstract class ACmd<T> {
    public static final byte FRAME_HEAD = (byte) 0xA5;
    public static final byte FRAME_VERSION = 0x01;

    /**
     * Goes into byte 3 of every frame this command builds.
     */
    protected final byte cmd;

    protected ACmd(byte cmd) {
        this.cmd = cmd;
    }

    public String getTAG() {
        return getClass().getSimpleName();
    }

    /** The frame to send; a command without parameters sends an empty payload. */
    public byte[] a2s() {
        return frame();
    }

    public abstract Object s2a(byte[] data, T target);

    /** Builds a complete frame around the payload. */
    protected byte[] frame(byte... payload) {
        // 5 bytes around the payload: head, length, version, command and checksum.
        byte[] f = new byte[payload.length + 5];
        f[0] = FRAME_HEAD;
        // The length is one byte, so only frames up to 255 bytes carry a correct length.
        f[1] = (byte) f.length;
        f[2] = FRAME_VERSION;
        f[3] = cmd;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = checksum(f);
        return f;
    }

    /**
     * Example: for A5 05 01 1E ?, 0x05 + 0x01 + 0x1E = 0x24, so the frame is A5 05 01 1E 24.
     */
    public static byte checksum(byte[] f) {
        int sum = 0;
        // Skips the head byte and the checksum byte itself.
        for (int i = 1; i < f.length - 1; i++) {
            sum += f[i] & 0xFF;
        }
        return (byte) sum;
    }

    /** Unsigned big-endian 16-bit value at offset. */
    protected static int u16(byte[] data, int offset) {
        // Example: 0x03 0x0A gives 778, which the weight readers divide to 77.8 kg.
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    protected static int u8(byte[] data, int offset) {
        return data[offset] & 0xFF;
    }
}
