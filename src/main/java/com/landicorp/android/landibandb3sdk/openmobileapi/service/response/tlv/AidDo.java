package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

/**
 * AID-REF-DO: tag 0x4F carries an application identifier (5 to 16 bytes); tag 0xC0 stands for the
 * default application and has no value.
 */
public class AidDo extends DataObject {
    private byte[] aid;

    public AidDo(byte[] data, int tag, int offset, int len) {
        super(data, tag, offset, len);
    }

    public byte[] getAid() {
        return aid;
    }

    /** True for the default-application reference (0xC0). */
    public boolean isDefaultApplication() {
        return getTag() == 0xC0;
    }

    @Override
    public void parse() throws TlvParseException {
        // The default reference must be empty, and its aid stays null.
        if (getTag() == 0xC0) {
            if (getLength() != 0)
                throw new TlvParseException("Invalid length of default AID-REF-DO!");
            aid = null;
            return;
        }
        // A 0x4F of length 0 passes and gives an empty array. Any other length must be 5 to 16,
        // for example a 7-byte AID.
        if (getLength() != 0 && (getLength() < 5 || getLength() > 16))
            throw new TlvParseException("Invalid length of AID-REF-DO!");
        aid = getValue();
    }
}
