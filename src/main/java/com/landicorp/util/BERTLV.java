package com.landicorp.util;

/**
 * One BER-TLV element: tag bytes, value bytes, and the encoded length field.
 */
public class BERTLV {
    private final byte[] tag;
    private final byte[] value;

    public BERTLV(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value == null ? new byte[0] : value;
    }

    public byte[] getTag() {
        return tag;
    }

    public String getTagString() {
        return ByteUtils.byteArray2HexString(tag);
    }

    public byte[] getValue() {
        return value;
    }

    /** Length of the value in bytes. */
    public int getTLVLength() {
        return value.length;
    }

    /** Length field: one byte below 0x80, else 0x81 nn or 0x82 nnnn. */
    static byte[] encodeLength(int len) {
        if (len < 0x80) return new byte[]{(byte) len};
        if (len <= 0xFF) return new byte[]{(byte) 0x81, (byte) len};
        return new byte[]{(byte) 0x82, (byte) (len >> 8), (byte) len};
    }

    /** The element encoded again as tag, length and value. */
    public byte[] toBERTLVByteArray() {
        byte[] l = encodeLength(value.length);
        byte[] out = new byte[tag.length + l.length + value.length];
        System.arraycopy(tag, 0, out, 0, tag.length);
        System.arraycopy(l, 0, out, tag.length, l.length);
        System.arraycopy(value, 0, out, tag.length + l.length, value.length);
        return out;
    }
}
