package com.cyrevo.sdk.cmd;

import java.nio.charset.Charset;

/**
 * 0x1D: read the hardware ID. The reply carries it as ASCII in the payload.
 */
public class Cmd1D extends ACmd<String> {
    public Cmd1D() {
        super((byte) 0x1D);
    }

    @Override
    public Object s2a(byte[] data, String target) {
        if (data.length <= 5) {
            return "";
        }
        // The payload is bytes 4 to n-2, leaving out the checksum. trim drops padding spaces and
        // zero bytes.
        return new String(data, 4, data.length - 5, Charset.forName("US-ASCII")).trim();
    }
}
