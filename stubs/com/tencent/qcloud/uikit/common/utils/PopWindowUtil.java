// Stand-in for the old TUIKit (com.tencent.qcloud.uikit, shipped as a source module, never a registry artifact):
// PopWindowUtil, ready-made AlertDialogs. EnsureListener.sure / cancel are called from the
// confirm / cancel buttons. In buildCallDialog and buildAlertDialog the two flags are
// (singleButton: only the confirm button is shown, cancelable); these two show the dialog they build.
package com.tencent.qcloud.uikit.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

public class PopWindowUtil {

    public interface EnsureListener {
        void sure(Object obj);

        void cancel();
    }

    public static AlertDialog buildEnsureDialog(Context context, String title, String content,
                                                String cancelText, String sureText,
                                                EnsureListener listener) {
        return build(context, title, content, cancelText, sureText, false, true, listener);
    }

    public static AlertDialog buildCallDialog(Context context, String title, String content,
                                              String cancelText, String sureText,
                                              boolean singleButton, boolean cancelable,
                                              EnsureListener listener) {
        AlertDialog dialog = build(context, title, content, cancelText, sureText, singleButton, cancelable, listener);
        dialog.show();
        return dialog;
    }

    public static AlertDialog buildAlertDialog(Context context, String title, String content,
                                               String cancelText, String sureText,
                                               boolean singleButton, boolean cancelable,
                                               EnsureListener listener) {
        return buildCallDialog(context, title, content, cancelText, sureText, singleButton, cancelable, listener);
    }

    /** The dialog shown when a scanned code could not be used. */
    public static AlertDialog buildCodeResultDialog(Context context) {
        return build(context, "提示", "二维码无效或已过期，请重新扫描", null, "确定", true, true, null);
    }

    /** An empty dialog whose content the caller sets with setView. */
    public static AlertDialog buildCustomDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        return dialog;
    }

    private static AlertDialog build(Context context, String title, final String content,
                                     String cancelText, String sureText,
                                     boolean singleButton, boolean cancelable,
                                     final EnsureListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(content);
        builder.setPositiveButton(sureText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.sure(content);
                }
            }
        });
        if (!singleButton) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
