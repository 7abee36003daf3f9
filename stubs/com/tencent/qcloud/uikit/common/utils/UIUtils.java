// Stand-in for the old TUIKit (com.tencent.qcloud.uikit, shipped as a source module, never a registry artifact):
// UIUtils.getPxByDp.
package com.tencent.qcloud.uikit.common.utils;

import android.content.res.Resources;

public class UIUtils {
    public static int getPxByDp(int dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
