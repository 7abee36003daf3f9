/*
 * Converts between dp and pixels and reads screen and status-bar sizes, all through the
 * application Context stored by init, which must run before any other method.
 */
package com.caldanor.core.util;

import android.content.Context;
import android.view.WindowManager;

public class DisplayUtils {
    private static Context appContext;

    public static int dpToPx(float dpValue) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5 + 0.5, so 28
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // Result stays 0 when the platform has no status_bar_height dimension.
        int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = appContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();

    }

    public static int pxToDp(float pxValue) {
        final float scale = appContext.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
