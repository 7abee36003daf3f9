/*
 * Parses a 0xFF50 data object by walking its nested TLV children in order. The child tagged 0xE3
 * is parsed as an AccessRuleDo and every other child is skipped.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

/**
 * Response_AR_DO
 * Contains Access Rule Data Object
 */
public class ResponseArDo extends DataObject {
    private AccessRuleDo accessRule = null;

    public ResponseArDo(byte[] data, int offset, int len) {
        super(data, 0xFF50, offset, len);
    }

    @Override
    public void parse() throws TlvParseException {
        byte[] data = getData();
        int offset = getOffset();
        int length = getLength();
        // An empty value is valid and leaves accessRule null.
        if (length == 0)
            return;

        if (offset + length > data.length)
            throw new TlvParseException("Not enough data for Response_AR_DO!");

        // limit is the end of this object's value, and the loop stops once the next child would
        // start at or past it.
        int limit = offset + length;
        do {
            DataObject obj = DataObject.read(data, offset);
            // If several children carry tag 0xE3, each is parsed in turn and the last one stays in
            // accessRule.
            if (obj.getTag() == 0xE3) {
                // Handle Access Rule data object
                accessRule = new AccessRuleDo(data, obj.getOffset(), obj.getLength());
                accessRule.parse();
            }

            // Moves to the byte just after the child's value, which is where the next child
            // starts.
            offset = obj.getOffset() + obj.getLength();
        } while(offset < limit);
    }
}
