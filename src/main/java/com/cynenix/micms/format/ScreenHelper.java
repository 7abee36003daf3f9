/*
 * Converts sizes using the display metrics fetched when the object is built, and sizes dialog
 * windows from them. getWidthDp reads fresh metrics from the context it is given. The dialog
 * helpers change the window's layout params and do nothing when the dialog or its window is null.
 */
package com.cynenix.micms.format;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen size helpers.
 */
public class ScreenHelper {
    private final DisplayMetrics metrics;

    public ScreenHelper(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public float getDensity() {
        return metrics.density;
    }

    public int getWidthPx() {
        return metrics.widthPixels;
    }

    public int getHeightPx() {
        return metrics.heightPixels;
    }

    // 屏幕宽度(dp)
    public int getWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncates the result, so 1080 px at density 2.75 is 392.7, which becomes 392.
        return (int) (dm.widthPixels / dm.density);
    }

    public int dp2px(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives
        // 28.
        return (int) (dp * metrics.density + 0.5f);
    }

    // 对话框宽度为屏幕宽度的90%
    public void sizeDialogWidth(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // On a 1080 px wide screen this gives 972 px. The height keeps whatever the window already
        // had.
        lp.width = (int) (metrics.widthPixels * 0.9f);
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    // 对话框铺满屏幕
    public void sizeDialog(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels;
        window.setAttributes(lp);
    }
}
