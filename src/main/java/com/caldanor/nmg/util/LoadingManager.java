/*
 * Keeps at most one loading dialog in a static field: showLoading closes any dialog already
 * showing before it makes a new one, and dismissLoading hides the current one.
 */
package com.caldanor.nmg.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 全局加载提示管理
 */
public class LoadingManager {

    private static LoadingDialog loadingDialog;

    public static void dismissLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public static void showLoading(Context context){
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.show(context);
            // The back key cancels the dialog; returning false still lets the dialog handle the
            // key in its usual way.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.cancel();
                        }
                    }

                    return false;
                }
            });

            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
