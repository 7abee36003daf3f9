// Stand-in for com.kitnew.ble.utils.EncryptUtils (the scale vendor's config/transfer encryption;
// the library is not in the tree and its scheme is not known). encrypt wraps text as Base64 of its
// UTF-8 bytes for the requests and records that carry it. decrypt reads nothing: without the
// vendor's scheme no licence file or server reply can be opened, so it gives null, which the
// callers treat as an unreadable config (the SDK's licence check then refuses).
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
        return null;
    }
}
