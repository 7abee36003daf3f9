// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// k.b_2 is the shrunk Base64 helper: a(text, flags) = decode, b(bytes, flags) = encodeToString.
package com.baidu.idl.face.platform.k;

import android.util.Base64;

public class b_2 {
    public static byte[] a(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static String b(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
