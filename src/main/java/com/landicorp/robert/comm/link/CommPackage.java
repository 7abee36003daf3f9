package com.landicorp.robert.comm.link;

/**
 * One link frame: STX (0x02), frame type, frame number (2 bytes), data length (2 bytes), data,
 * LRC (XOR of type, number, length and data) and ETX (0x03). A frame is data length + 8 bytes.
 */
public class CommPackage {
    public static final byte STX = 0x02;
    public static final byte ETX = 0x03;

    /** Frame types: 'A' ack, 'C' cancel, 'D' data, 'M' device message, 'N' nak. */
    public static final byte[] COMMPACKTYPE = {65, 67, 68, 77, 78};

    private final byte[] packData;

    public CommPackage(byte[] frame) {
        this.packData = frame == null ? new byte[0] : frame;
    }

    public static CommPackage build(byte type, short number, byte[] data) {
        int n = data == null ? 0 : data.length;
        byte[] f = new byte[n + 8];
        f[0] = STX;
        f[1] = type;
        f[2] = (byte) (number >> 8);
        f[3] = (byte) number;
        f[4] = (byte) (n >> 8);
        f[5] = (byte) n;
        if (n > 0) System.arraycopy(data, 0, f, 6, n);
        f[n + 6] = lrc(f, 1, n + 5);
        f[n + 7] = ETX;
        return new CommPackage(f);
    }

    static byte lrc(byte[] b, int from, int count) {
        byte x = 0;
        for (int i = from; i < from + count; i++) x ^= b[i];
        return x;
    }

    public byte[] getPackData() {
        return packData;
    }

    public byte getFrameType() {
        return packData.length > 1 ? packData[1] : 0;
    }

    public short getFrameNumber() {
        return packData.length > 3 ? (short) (((packData[2] & 0xFF) << 8) | (packData[3] & 0xFF)) : 0;
    }

    public int getFrameLength() {
        return packData.length > 5 ? ((packData[4] & 0xFF) << 8) | (packData[5] & 0xFF) : 0;
    }

    public byte[] getFrameData() {
        int n = Math.max(0, Math.min(getFrameLength(), packData.length - 8));
        byte[] d = new byte[n];
        if (n > 0) System.arraycopy(packData, 6, d, 0, n);
        return d;
    }

    /** STX, ETX, declared length and LRC all agree. */
    public boolean isValid() {
        int n = getFrameLength();
        return packData.length == n + 8 && packData[0] == STX && packData[n + 7] == ETX
                && packData[n + 6] == lrc(packData, 1, n + 5);
    }
}
