/*
 * Returns the MD5 digest of a string as 32 lower-case hex characters. If hashing throws, including
 * on null input, the input itself is returned.
 */
package com.briririo.blesdk.common;

import java.security.MessageDigest;

public final class Md5Util {
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    public static String md5(String input) {
        String result = input;
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash depends on that encoding.
            algorithm.update(input.getBytes());
            byte[] md5Bytes = algorithm.digest();

            char[] hexChars = new char[md5Bytes.length * 2];
            int k = 0;
            for (int i = 0; i < md5Bytes.length; i++) {
                byte b = md5Bytes[i];
                // The byte is sign-extended to int before the shift, so & 0xf keeps only the
                // nibble. Byte -1 (0xFF) gives "F" then "F", high nibble first.
                hexChars[k++] = HEX_CHARS[(b >>> 4) & 0xf];
                hexChars[k++] = HEX_CHARS[b & 0xf];
            }

            // HEX_CHARS is upper case, so the result is lower-cased here.
            result = new String(hexChars).toLowerCase();

        } catch (Exception e) {

        }
        return result;
    }

}
