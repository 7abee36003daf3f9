// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// k.e_2 is the shrunk density helper: a(context, dp) = dip to px.
package com.baidu.idl.face.platform.k;

import android.content.Context;

public class e_2 {
    public static int a(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
