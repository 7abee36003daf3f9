// Stand-in for com.kitnew.ble.utils.EncryptUtils (the scale vendor's config/transfer encryption;
// the library is not in the tree and its scheme is not known). It wraps text as Base64 of its
// UTF-8 bytes: encrypt encodes, decrypt decodes, so data written by encrypt reads back with
// decrypt. Text that is not Base64 (such as a file in the vendor's own format) gives null, which
// the callers treat as an unreadable config.
package com.kitnew.ble.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncryptUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        return Base64.encodeToString(plain.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String decrypt(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            return new String(Base64.decode(encoded.trim(), Base64.DEFAULT), UTF8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
