package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

/**
 * A BER-TLV data object of a GlobalPlatform access-rule (ARA) response: its tag and where its
 * value lies in the shared response buffer. Subclasses decode the value in parse.
 */
public class DataObject {
    private final byte[] data;
    private final int tag;
    private final int offset;
    private final int length;

    /**
     * offset and length describe the value, not the tag and length header. data is shared among
     * all objects of one response.
     */
    public DataObject(byte[] data, int tag, int offset, int length) {
        this.data = data;
        this.tag = tag;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getTag() {
        return tag;
    }

    /** Offset of the value in getData(). */
    public int getOffset() {
        return offset;
    }

    /** Length of the value. */
    public int getLength() {
        return length;
    }

    /** A copy of the value bytes. */
    public byte[] getValue() {
        // A copy, so callers cannot change the shared response buffer.
        byte[] v = new byte[length];
        System.arraycopy(data, offset, v, 0, length);
        return v;
    }

    /** Decodes the value; a plain object has nothing to decode. */
    public void parse() throws TlvParseException {
    }

    /**
     * Reads the object starting at offset: a one- or two-byte tag (two when the low five bits of
     * the first byte are set), a length of one byte or 0x81/0x82 plus one or two bytes.
     */
    public static DataObject read(byte[] data, int offset) throws TlvParseException {
        if (data == null || offset >= data.length)
            throw new TlvParseException("No data object at " + offset);
        int i = offset;
        // Examples: 4F 07 gives tag 0x4F, length 7, value at offset + 2. FF 40 82 01 00 gives tag
        // 0xFF40, length 256, value at offset + 4.
        int tag = data[i++] & 0xFF;
        if ((tag & 0x1F) == 0x1F) {
            if (i >= data.length)
                throw new TlvParseException("Truncated tag");
            tag = (tag << 8) | (data[i++] & 0xFF);
        }
        if (i >= data.length)
            throw new TlvParseException("Missing length");
        int len = data[i++] & 0xFF;
        if (len == 0x81) {
            if (i >= data.length)
                throw new TlvParseException("Truncated length");
            len = data[i++] & 0xFF;
        } else if (len == 0x82) {
            // Both length bytes must lie inside data, hence the check on i + 1.
            if (i + 1 >= data.length)
                throw new TlvParseException("Truncated length");
            len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
            i += 2;
        } else if (len > 0x82) {
            throw new TlvParseException("Invalid length byte " + len);
        }
        // The whole value must fit in data, not only the tag and length bytes.
        if (i + len > data.length)
            throw new TlvParseException("Not enough data for tag " + Integer.toHexString(tag));
        // Returns a plain object. Callers wrap its offset and length in a subclass to decode it.
        return new DataObject(data, tag, i, len);
    }
}
