/*
 * Builds a centred loading dialog from the glide_dialog layout and, each time its window focus
 * changes, loads the loadingajk GIF into it through GlideImageLoader. The static show method
 * stores the newest dialog in a shared field that the focus callback reads.
 */
package com.caldanor.nmg.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.nmg.R;

/**
 * 全局加载提示
 */
public class LoadingDialog extends Dialog {
    private Context context = null;
    private static LoadingDialog instance;

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Configures and returns the dialog but does not display it; the caller still calls show() on
     * the result.
     */
    public static LoadingDialog show(Context context) {
        instance = new LoadingDialog(context, R.style.ihealthCustomDialog);
        instance.setContentView(R.layout.glide_dialog);
        instance.getWindow().getAttributes().gravity = Gravity.CENTER;
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (instance == null) {
            return;
        }

        ImageView ivLoading = instance.findViewById(R.id.iv_loading_gif);
        try {
            GlideImageLoader.loadGif(context, R.drawable.loadingajk, ivLoading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
