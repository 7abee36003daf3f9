package com.landicorp.android.landibandb3sdk.openmobileapi.service.response.tlv;

/** A data object of an access-rule response could not be decoded. */
public class TlvParseException extends Exception {
    /**
     * Thrown for truncated objects, overlong values and wrongly sized rule or AID objects.
     */
    public TlvParseException(String message) {
        super(message);
    }
}
