/*
 * Parses a data object tagged 0xDF20 whose value must be exactly eight bytes. It keeps a copy of
 * those bytes and builds a long from them.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

public class RefreshTagDo extends DataObject {
    private byte[] tagBytes = null;
    private long tagValue;

    /**
     * The tag is fixed to 0xDF20, and offset and len locate the value bytes inside data.
     */
    public RefreshTagDo(byte[] data, int offset, int len) {
        super(data, 0xDF20, offset, len);
    }

    public byte[] getTagBytes() {
        return tagBytes;
    }

    @Override
    public void parse() throws TlvParseException {
        // Reset first, so a parse that throws leaves tagValue at zero.
        tagValue = 0;
        if(getLength() != 8)
            throw new TlvParseException("Invalid length of RefreshTag DO!");

        byte[] data = getData();
        int offset = getOffset();
        int length = getLength();

        // Checks bounds before copying, so arraycopy and the byte reads below cannot run past the
        // array.
        if(offset + length > data.length)
            throw new TlvParseException("Not enough data for RefreshTag DO!");

        tagBytes = new byte[length];
        System.arraycopy(data, offset, tagBytes, 0, tagBytes.length);

        // Adds each of the eight bytes shifted left by 56, 48, …, 0 bits, so the first byte lands
        // in the highest position.
        tagValue = (long)data[offset++] << 56;
        tagValue += (long)data[offset++] << 48;
        tagValue += (long)data[offset++] << 40;
        tagValue += (long)data[offset++] << 32;
        tagValue += (long)data[offset++] << 24;
        tagValue += (long)data[offset++] << 16;
        tagValue += (long)data[offset++] << 8;
        tagValue += (long)data[offset];
    }
}
