// Stand-in for the Baidu face-liveness SDK (com.baidu.idl.face.platform, vendor SDK with native code, never a registry artifact):
// DensityUtils, the density helper: dip2px(context, dp).
package com.baidu.idl.face.platform.k;

import android.content.Context;

public class DensityUtils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
