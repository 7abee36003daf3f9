/*
 * Parses a 0xFF70 data object by walking its nested TLV children. Each child tagged 0x4F or 0xC0
 * becomes a parsed AidDo, kept in the order it appears; other tags are skipped.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

import java.util.ArrayList;

/**
 * Response_ARAC_AID_DO
 * Collects the AID data objects (tags 0x4F and 0xC0)
 */
public class ResponseAracAidDo extends DataObject {
    private ArrayList<AidDo> aids = new ArrayList();

    public ResponseAracAidDo(byte[] data, int offset, int len) {
        super(data, 0xFF70, offset, len);
    }

    @Override
    public void parse() throws TlvParseException {
        // Clearing first means that parsing the same object again does not leave duplicate
        // entries.
        aids.clear();

        byte[] data = getData();
        int offset = getOffset();
        int length = getLength();
        // An empty value is valid and yields an empty list.
        if (length == 0)
            return;

        if (offset + length > data.length)
            throw new TlvParseException("Not enough data for Response_ARAC_AID_DO!");

        int limit = offset + length;
        do {
            DataObject obj = DataObject.read(data, offset);
            if (obj.getTag() == 0x4F || obj.getTag() == 0xC0) {
                // The child's own tag is passed on, so the AidDo records which of the two tags it
                // came from.
                AidDo aid = new AidDo(data, obj.getTag(), obj.getOffset(), obj.getLength());
                aid.parse();
                aids.add(aid);
            }

            // Continues at the end of this child's value, and stops once limit is reached.
            offset = obj.getOffset() + obj.getLength();
        } while(offset < limit);
    }

}
