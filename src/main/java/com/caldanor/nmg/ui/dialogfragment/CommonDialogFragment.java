/*
 * Shows a centered dialog with an optional title, optional content and two buttons. Both buttons
 * close it, but only one of them, chosen by leftConfirms, runs the confirm callback. A Builder
 * collects the settings, the constructor copies them into fields, and onViewCreated applies them
 * to the views bound from the layout. Content is shown as plain text, passed to SpanUtils for
 * highlighting, or replaced by a fixed HTML text when it starts with a set prefix. Settings are
 * held only in memory, so a dialog re-created from saved state closes itself at once.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.core.util.SpanUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.base.BaseActivity;

/**
 * 描述：该弹框的样式是标准的显示一个标题，一段内容，底部两个按钮的最常规样式
 */

public class CommonDialogFragment extends BaseDialogFragment {

    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_content)
    public TextView tvDialogContent;
    @BindView(R.id.dialog_left_btn)
    TextView dialogLeftBtn;
    @BindView(R.id.dialog_right_btn)
    TextView dialogRightBtn;
    @BindView(R.id.line)
    View line;

    /**
     * Copied from the Builder. An empty title or content hides the matching view, and empty button
     * texts keep the layout's own labels.
     */
    private String leftText, rightText, content, title, highlightText;
    /**
     * A gravity of 0 leaves the content view's layout gravity alone. rightTextColorRes is a color
     * resource id and is resolved only when rightText is set.
     */
    private int rightTextColorRes, gravity;
    private boolean leftConfirms, htmlContent;
    private ConfirmCallback confirmListener;
    private boolean cancelable;//是否可以取消dialog
    private boolean hideLeftButton;//隐藏左边的按钮

    /**
     * Copies each Builder field. A Builder setter called later reassigns the Builder's own field,
     * so it does not change a fragment already built.
     */
    public CommonDialogFragment(Builder builder) {
        this.title = builder.title;
        this.content = builder.content;
        this.gravity = builder.gravity;
        this.htmlContent = builder.htmlContent;
        this.highlightText = builder.highlightText;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.rightTextColorRes = builder.rightTextColorRes;
        this.leftConfirms = builder.leftConfirms;
        this.confirmListener = builder.confirmListener;
        this.cancelable = builder.cancelable;
        this.hideLeftButton = builder.hideLeftButton;
    }

    /**
     * Returns a Builder with these defaults: cancelable, both buttons shown, the right button
     * confirms, and the right text color resource color_FB942D.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The other screens build the dialog through newInstance() or builder() with set* names; both
     * give the same Builder, whose build() or create() makes the dialog.
     */
    public static Builder newInstance() {
        return new Builder();
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Needed to re-create the fragment; such a dialog closes itself in onViewCreated. */
    public CommonDialogFragment() {
        this(new Builder());
    }

    /**
     * show and showDialog both go through showIfActivity, so neither shows anything for a context
     * that is not a BaseActivity.
     */
    public void show(Context context) {
        showIfActivity(context);
    }

    public void showDialog(Context context) {
        showIfActivity(context);
    }

    /**
     * Adds the dialog through the activity's support fragment manager under the tag
     * "CommonDialogFragment". Any other Context, including null (instanceof is false for it), is
     * ignored without error.
     */
    public void showIfActivity(Context context) {
        if (context instanceof BaseActivity) {
            show(((BaseActivity) context).getSupportFragmentManager(), "CommonDialogFragment");
        }
    }

    /**
     * Returns the Builder's cancelable flag. It is true unless setCancelable(false) was called,
     * and a dialog re-created through the no-arg constructor gets true.
     */
    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_layout_dialog;
    }

    @Override
    public int getWidthDp() {
        return 0;
    }

    @Override
    public int getHeightDp() {
        return 0;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Each button first asks for dismissal, with state loss allowed so a click after
     * onSaveInstanceState does not throw, and then runs the callback only if it is the confirming
     * button. Example: with leftConfirms false (the default), the right button calls confirm() and
     * the left only closes. With a null listener both buttons only close.
     */
    @OnClick({R.id.dialog_left_btn, R.id.dialog_right_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_left_btn:
                dismissAllowingStateLoss();
                if (leftConfirms) {
                    if (confirmListener != null) {
                        confirmListener.confirm();
                    }
                }
                break;
            case R.id.dialog_right_btn:
                dismissAllowingStateLoss();
                if (!leftConfirms) {
                    if (confirmListener != null) {
                        confirmListener.confirm();
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-created by the system: the texts and confirm listener came from the Builder and are gone
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
            return;
        }
        getDialog().setCanceledOnTouchOutside(false);//点击dialog之外的区域不会让dialog消失
        if (!StringUtils.isEmpty(content)) {
            // Zero is the Builder default and keeps whatever gravity the layout gives the content
            // view.
            if (gravity != 0) {
                tvDialogContent.setGravity(gravity);
            }
            if (htmlContent) {//是否需要富文本
                // The highlight color is passed as a resolved color int, not as a resource id.
                SpanUtils.highlightText(tvDialogContent, content, highlightText, false, null, getResources().getColor(R.color.color_F18110));
            } else {
                Spanned spannedText1; // 创建 Spanned 对象用于保存具有超文本效果的字符串
                // Content starting with this prefix is swapped for a fixed HTML string with a bold
                // red heading, so the rest of the passed content is not shown. All other content
                // is set as plain text.
                if (content.startsWith("预防鼠疫三不三报")) {
                    spannedText1 = Html.fromHtml("<strong><font color=#ff0000>预防鼠疫三不三报：</font></strong>不捕猎、不剥食、不携带野兔、狐狸、旱獭等野生动物；报告病死鼠、兔等野生动物，报告疑似鼠疫病人，报告不明原因高热和突然死亡病人。");
                    tvDialogContent.setText(spannedText1); // 将 Spanned 对象作为文本添加到文本视图中
                }else{
                    tvDialogContent.setText(content);
                }
            }
        } else {
            tvDialogContent.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }

        // If leftText is empty, the left button keeps the label from the layout.
        if (!StringUtils.isEmpty(leftText)) {
            dialogLeftBtn.setText(leftText);
        }
        // The color is applied only together with rightText. rightTextColor or setConfirmColor
        // therefore has no visible effect unless a right text is also set.
        if (!StringUtils.isEmpty(rightText)) {
            dialogRightBtn.setText(rightText);
            dialogRightBtn.setTextColor(getResources().getColor(rightTextColorRes));
        }
        // Hiding the left button also hides the divider line. In the other branch both are made
        // visible explicitly.
        if (hideLeftButton) {
            dialogLeftBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            dialogLeftBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Called at most once per dialog, after the confirming button has requested dismissal.
     */
    public interface ConfirmCallback {
        void confirm();
    }

    /**
     * Mutable settings holder in which each setter returns the same Builder for chaining. build()
     * can be called more than once and gives separate fragments with the same settings.
     */
    public static class Builder {

        private String title;                        //弹窗标题
        private String content;                      //弹窗内容
        private String leftText;                     //左按钮文字
        private String rightText;                    //右按钮文字
        private ConfirmCallback confirmListener;
        private boolean htmlContent;//内容高亮
        private String highlightText;//需要高亮的内容
        private int rightTextColorRes = R.color.color_FB942D;
        private int gravity = 0;
        private boolean leftConfirms = false;//是否左边按钮才能回调获取监听
        private boolean hideLeftButton = false;//隐藏左边的按钮,只保留右按钮
        private boolean cancelable = true;//是否可以取消dialog

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(ConfirmCallback l) {
            this.confirmListener = l;
            return this;
        }

        public CommonDialogFragment build() {
            return new CommonDialogFragment(this);
        }

        public Builder leftConfirms(boolean left) {
            this.leftConfirms = left;
            return this;
        }

        /**
         * Also sets content, so whichever of content() and htmlContent() runs last decides the
         * text. With htmlContent false, the content is shown plainly and highlightText is ignored.
         */
        public Builder htmlContent(boolean htmlContent, String content, String highlightText) {
            this.htmlContent = htmlContent;
            this.content = content;
            this.highlightText = highlightText;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder leftText(String leftText) {
            this.leftText = leftText;
            return this;
        }


        /**
         * true hides the left button and the divider, leaving only the right button.
         */
        public Builder hideLeftButton(boolean visbale) {
            this.hideLeftButton = visbale;
            return this;
        }

        public Builder rightTextColor(int res) {
            this.rightTextColorRes = res;
            return this;
        }

        public Builder rightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        // The same settings under the names the newInstance()/builder() callers use.

        public Builder onConfirm(ConfirmCallback l) {
            return listener(l);
        }

        public Builder setTitle(String title) {
            return title(title);
        }

        public Builder setContent(String content) {
            return content(content);
        }

        public Builder setHighlightContent(boolean htmlContent, String content, String highlightText) {
            return htmlContent(htmlContent, content, highlightText);
        }

        public Builder setContentGravity(int gravity) {
            return gravity(gravity);
        }

        /**
         * Layout type of the content; the value is a Gravity constant for the content text, as in
         * setContentGravity (3 = Gravity.LEFT for long descriptions).
         */
        public Builder setType(int type) {
            return gravity(type);
        }

        /**
         * The cancel and negative setters both set the left label. The confirm and positive
         * setters both set the right label.
         */
        public Builder setCancelText(String text) {
            return leftText(text);
        }

        public Builder setNegativeText(String text) {
            return leftText(text);
        }

        public Builder setConfirmText(String text) {
            return rightText(text);
        }

        public Builder setPositiveText(String text) {
            return rightText(text);
        }

        public Builder setConfirmColor(int res) {
            return rightTextColor(res);
        }

        public Builder setPositiveTextColor(int res) {
            return rightTextColor(res);
        }

        /** Single button: only the right (confirm) button is shown. */
        public Builder setSingleButton(boolean single) {
            return hideLeftButton(single);
        }

        public Builder setSingleButton() {
            return hideLeftButton(true);
        }

        /**
         * Inverts its argument, so setShowCancel(false) equals setSingleButton(true).
         */
        public Builder setShowCancel(boolean show) {
            return hideLeftButton(!show);
        }

        /**
         * Only feeds isCancelable, and the default is true.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnConfirmListener(ConfirmCallback l) {
            return listener(l);
        }

        public Builder setConfirmCallback(ConfirmCallback l) {
            return listener(l);
        }

        public Builder setOnPositiveClickListener(ConfirmCallback l) {
            return listener(l);
        }

        public CommonDialogFragment create() {
            return build();
        }

        /**
         * Builds a new fragment on each call and shows it only when the context is a BaseActivity.
         */
        public void show(Context context) {
            build().showIfActivity(context);
        }

    }

}
