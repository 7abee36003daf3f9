/*
 * Shows toasts through an application Context that init must set before any call. showToast and
 * showToastWithFallback inflate a custom layout with a success or fail icon and keep the result in
 * the shared toast field. Each cancels the previous custom toast, so a new one replaces it instead
 * of queueing. The showShort methods use plain Toast.makeText and are not tracked.
 */
package com.caldanor.core.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.core.R;

public class ToastUtils {
    public static Context appContext;
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
    /**
     * Holds the last custom-view toast shown; only showToast and showToastWithFallback read or
     * replace it.
     */
    public static Toast toast;

    /**
     * Looks up resId through the application Context and shows the text as a custom toast via
     * showToast.
     */
    public static void showResToast(int resId, boolean isSuccess) {
        showToast(appContext.getResources().getString(resId), isSuccess);
    }

    public static void showToastWithFallback(String msg, String fallbackMsg, boolean isSuccess) {
        // A msg that StringUtils.isEmpty rejects is replaced by fallbackMsg; the rest matches
        // showToast.
        if(StringUtils.isEmpty(msg)) {
            msg = fallbackMsg;
        }
        View v = LayoutInflater.from(appContext).inflate(R.layout.toast_view, null);
        ImageView imageView = v.findViewById(R.id.toast_image);
        if(isSuccess) {
            imageView.setBackgroundResource(R.drawable.toast_success_icon);
        } else {
            imageView.setBackgroundResource(R.drawable.toast_fail_icon);
        }
        TextView textView = v.findViewById(R.id.toast_text);
        textView.setText(msg);

        if(toast != null) {
            toast.cancel();
        }
        toast = new Toast(appContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    public static void showToast(String msg, boolean isSuccess) {
        if(msg == null) {
            msg = "";
        }
        View v = LayoutInflater.from(appContext).inflate(R.layout.toast_view, null);
        ImageView imageView = v.findViewById(R.id.toast_image);
        if(isSuccess) {
            imageView.setBackgroundResource(R.drawable.toast_success_icon);
        } else {
            imageView.setBackgroundResource(R.drawable.toast_fail_icon);
        }
        TextView textView = v.findViewById(R.id.toast_text);
        textView.setText(msg);

        if(toast != null) {
            toast.cancel();
        }
        // Toasts must be created on a thread with a Looper, normally the main thread.
        toast = new Toast(appContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    public static void showShortResText(int resId) {
        Toast.makeText(appContext, appContext.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String str){
        Toast.makeText(appContext, str, Toast.LENGTH_SHORT).show();
    }
    public static void showShortWithFallback(String toastStr, String fallbackMsg) {
        // Same fallback rule as showToastWithFallback, but shown as a plain Toast without an icon.
        if(StringUtils.isEmpty(toastStr)) {
            toastStr = fallbackMsg;
        }
        Toast.makeText(appContext, toastStr, Toast.LENGTH_SHORT).show();
    }

}
