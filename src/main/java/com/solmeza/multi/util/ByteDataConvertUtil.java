package com.solmeza.multi.util;

import java.io.UnsupportedEncodingException;

/**
 * Byte and text conversions used for the protocol layer and the logs.
 */
public class ByteDataConvertUtil {

    /**
     * Encodes text with the named charset; an unknown charset falls back to the platform default.
     * Null gives an empty array.
     */
    public static byte[] StringToByte(String text, String charsetName) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset rather than failing.
            return text.getBytes();
        }
    }

    /**
     * JSON text as UTF-8 bytes for Protocol.WriteJsonData.
     */
    public static byte[] getJsonByte(String json) {
        return StringToByte(json, "UTF-8");
    }

    /**
     * Upper-case hex pairs separated by spaces, e.g. "03 E1 01"; null or empty gives "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        if (src == null || src.length == 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            // & 0xFF makes negative bytes positive, e.g. -1 gives "FF" instead of "FFFFFFFF".
            String hv = Integer.toHexString(src[i] & 0xFF).toUpperCase();
            // Pads single digits, e.g. 0x0A gives "0A".
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
            // No separator after the last pair.
            if (i < src.length - 1) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
