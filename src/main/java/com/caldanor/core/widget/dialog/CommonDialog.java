/*
 * Builds its whole layout in code inside onCreate, using the fields that setContent stored, so
 * setContent must come before the dialog is first shown. Title, content and tip each appear only
 * when non-empty, while both buttons always appear, with default labels if none are given. A
 * button tap dismisses the dialog and then reports the side. Any dismissal runs the DialogCallback
 * when one was given.
 */
package com.caldanor.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用确认框：标题、内容、可选的提示文字和左右两个按钮。
 * 点击按钮后关闭并回调 OnButtonClickListener：左按钮传 true，右按钮传 false。
 */
public class CommonDialog extends Dialog {

    /**
     * 对话框关闭时的回调，按需重写
     */
    public static abstract class DialogCallback {
        public void onDismiss() {
        }
    }

    public interface OnButtonClickListener {
        /**
         * @param isLeft 点击的是左按钮
         */
        void onButtonClick(boolean isLeft);
    }

    /**
     * Read only once, in onCreate; changing them after the dialog has been created has no visible
     * effect.
     */
    private String title;
    private String content;
    private String leftText;
    private String rightText;
    private String tip;
    private DialogCallback callback;
    private OnButtonClickListener onButtonClickListener;

    public CommonDialog(Context context) {
        super(context);
    }

    public void setContent(String title, String content, String leftText, String rightText,
                           String tip, DialogCallback callback) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.tip = tip;
        this.callback = callback;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.onButtonClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and before any content is set, since window features cannot
        // be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        // TextUtils.isEmpty covers both null and "", so either one hides the row.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = text(title, 17, Color.parseColor("#333333"));
            titleView.setPadding(pad, pad, pad, 0);
            root.addView(titleView);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView contentView = text(content, 15, Color.parseColor("#666666"));
            contentView.setPadding(pad, pad, pad, 0);
            root.addView(contentView);
        }
        if (!TextUtils.isEmpty(tip)) {
            TextView tipView = text(tip, 13, Color.parseColor("#999999"));
            tipView.setPadding(pad, dp(8), pad, 0);
            root.addView(tipView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        // Null or empty labels fall back to the defaults 取消 and 确定.
        TextView left = text(TextUtils.isEmpty(leftText) ? "取消" : leftText, 16, Color.parseColor("#666666"));
        TextView right = text(TextUtils.isEmpty(rightText) ? "确定" : rightText, 16, Color.parseColor("#FF7D00"));
        left.setPadding(0, pad, 0, pad);
        right.setPadding(0, pad, 0, pad);
        // Zero width with a weight of 1 each splits the row into two equal halves, whatever the
        // label lengths.
        buttons.addView(left, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        left.setOnClickListener(v -> onButton(true));
        right.setOnClickListener(v -> onButton(false));
        // Registered here, so it fires on every dismissal, whether by button, back key or outside
        // touch, and does nothing when setContent passed no callback.
        setOnDismissListener(d -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });

        // The panel is four fifths of the screen width, for example 864 pixels on a 1080-pixel
        // screen.
        setContentView(root, new ViewGroup.LayoutParams(
                getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // Without a transparent window background, the default dialog background would show
            // around the rounded white panel.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Dismisses before calling the listener, so the listener runs after the close has been
     * requested.
     */
    private void onButton(boolean isLeft) {
        dismiss();
        if (onButtonClickListener != null) {
            onButtonClickListener.onButtonClick(isLeft);
        }
    }

    private TextView text(String value, int sizeSp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // Both gravity and text alignment are set, so multi-line text is centred line by line.
        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        return view;
    }

    private int dp(float value) {
        // Truncates toward zero: 16dp at a density of 2.75 gives 44.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
