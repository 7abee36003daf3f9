/*
 * Decodes the value of an access-rule response into a list of rule entries by walking three nested
 * levels of BER-TLV with DataObject.read, each level bounded by the end of its parent's value.
 * Objects with other tags are skipped at every level. parse empties and refills the list that
 * getRules returns, so calling it again replaces the earlier result.
 */
package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * Response-ALL-AR-DO (0xFF40): a list of REF-AR-DOs (0xE2), each holding a REF-DO (0xE1, with an
 * AID-REF-DO) and an AR-DO (0xE3).
 */
public class ResponseCommandDo extends DataObject {

    /** One rule: the application it applies to (null aid = any) and the access rule. */
    public static class RefArDo {
        /**
         * Set from the 0x4F or 0xC0 object inside the REF-DO; if there are several, the last one
         * wins, and it stays null when there is none.
         */
        public AidDo aid;
        /**
         * Stays null when the REF-AR-DO holds no 0xE3 object.
         */
        public AccessRuleDo rule;
    }

    /**
     * Filled only by parse, with one entry per 0xE2 object in buffer order.
     */
    private final List<RefArDo> rules = new ArrayList<>();

    public ResponseCommandDo(byte[] data, int offset, int len) {
        // The offset and length mark the value bytes, not the tag and length header.
        super(data, 0xFF40, offset, len);
    }

    public List<RefArDo> getRules() {
        return rules;
    }

    @Override
    public void parse() throws TlvParseException {
        // Without this, a second parse would append duplicates.
        rules.clear();
        byte[] data = getData();
        int offset = getOffset();
        int limit = offset + getLength();
        // DataObject.read checks each object only against the array's length, so this keeps the
        // outer bound inside the buffer.
        if (limit > data.length)
            throw new TlvParseException("Not enough data for Response_ALL_AR_DO!");
        // Each pass jumps to the end of the object just read; an 0xE2 at offset 0 with value
        // length 0x10 has its value at 2..17, so the next read starts at 18.
        while (offset < limit) {
            DataObject refAr = DataObject.read(data, offset);
            if (refAr.getTag() == 0xE2) {
                RefArDo entry = new RefArDo();
                int o = refAr.getOffset();
                int end = o + refAr.getLength();
                while (o < end) {
                    DataObject child = DataObject.read(data, o);
                    if (child.getTag() == 0xE1) {
                        int c = child.getOffset();
                        int cEnd = c + child.getLength();
                        while (c < cEnd) {
                            DataObject ref = DataObject.read(data, c);
                            if (ref.getTag() == 0x4F || ref.getTag() == 0xC0) {
                                entry.aid = new AidDo(data, ref.getTag(), ref.getOffset(), ref.getLength());
                                entry.aid.parse();
                            }
                            c = ref.getOffset() + ref.getLength();
                        }
                    } else if (child.getTag() == 0xE3) {
                        entry.rule = new AccessRuleDo(data, child.getOffset(), child.getLength());
                        entry.rule.parse();
                    }
                    o = child.getOffset() + child.getLength();
                }
                // Added even when neither a REF-DO nor an AR-DO was found.
                rules.add(entry);
            }
            offset = refAr.getOffset() + refAr.getLength();
        }
    }
}
