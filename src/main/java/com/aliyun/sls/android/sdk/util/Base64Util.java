/*
 * Encodes bytes as Base64 text with Android's DEFAULT flags, which insert line breaks.
 */
package com.aliyun.sls.android.sdk.util;

import android.util.Base64;

/**
 * BASE 64
 */
public class Base64Util {

    public static String encodeBase64(byte[] input) {
        return new String(Base64.encode(input, Base64.DEFAULT));
    }

}
