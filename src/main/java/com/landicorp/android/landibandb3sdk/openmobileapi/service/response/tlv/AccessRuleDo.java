package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

/**
 * AR-DO (0xE3): the access rule. APDU-AR-DO (0xD0) is one byte (0 never, 1 always) or a list of
 * 8-byte APDU header/mask pairs; NFC-AR-DO (0xD1) is one byte (0 never, 1 always).
 */
public class AccessRuleDo extends DataObject {
    private boolean apduAllowed;
    private byte[] apduFilters;
    private Boolean nfcAllowed;

    public AccessRuleDo(byte[] data, int offset, int len) {
        super(data, 0xE3, offset, len);
    }

    public boolean isApduAllowed() {
        return apduAllowed;
    }

    /** Header/mask pairs of 8 bytes each, or null when the rule is a plain always/never. */
    public byte[] getApduFilters() {
        return apduFilters;
    }

    /** Null when the rule says nothing about NFC. */
    public Boolean getNfcAllowed() {
        return nfcAllowed;
    }

    @Override
    public void parse() throws TlvParseException {
        // Reset first, so parsing again never keeps values from an earlier run.
        apduAllowed = false;
        apduFilters = null;
        nfcAllowed = null;
        int offset = getOffset();
        int limit = offset + getLength();
        if (limit > getData().length)
            throw new TlvParseException("Not enough data for AR_DO!");
        // Objects with other tags are skipped. A later D0 or D1 replaces an earlier one.
        while (offset < limit) {
            DataObject obj = DataObject.read(getData(), offset);
            byte[] v = obj.getValue();
            if (obj.getTag() == 0xD0) {
                if (v.length == 1) {
                    // Any single byte other than 1 means never.
                    apduAllowed = v[0] == 1;
                } else if (v.length % 8 == 0 && v.length > 0) {
                    // A 16-byte value, for example, is two header/mask pairs. The filters imply
                    // APDUs are allowed, subject to them.
                    apduAllowed = true;
                    apduFilters = v;
                } else {
                    throw new TlvParseException("Invalid length of APDU-AR-DO!");
                }
            } else if (obj.getTag() == 0xD1) {
                if (v.length != 1)
                    throw new TlvParseException("Invalid length of NFC-AR-DO!");
                nfcAllowed = v[0] == 1;
            }
            offset = obj.getOffset() + obj.getLength();
        }
    }
}
