/*
 * Shows a disclaimer dialog with a confirm button and a call action. Its second paragraph is
 * filled with two numbers from config and carries two blue clickable ranges. setupContentSpan runs
 * from onViewCreated once the views are bound. Confirming stores the string "false" under
 * isFirstOpenHealthFile, and the call action opens the dialer with a fixed number without placing
 * the call.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.fragment.WebLinkSpan;

/**
 * 描述：免责声明
 */

public class DisclaimerDialogFragment extends BaseDialogFragment {

    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_content01)
    public TextView tvDialogContent01;
    @BindView(R.id.dialog_content02)
    public TextView tvDialogContent02;
    @BindView(R.id.dialog_cancel_btn)
    TextView dialogCancelBtn;
    @BindView(R.id.dialog_sure_btn)
    TextView dialogSureBtn;
    @BindView(R.id.line)
    View line;
    /**
     * Nothing here assigns it, so it stays false and isCancelable returns false.
     */
    private boolean cancelable;//是否可以取消dialog


    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.disclaimer_layout_dialog;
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
     * Confirm dismisses with state loss allowed and then writes the preference. Call uses
     * ACTION_DIAL, which only opens the dialer and leaves this dialog open.
     */
    @OnClick({R.id.dialog_sure_btn, R.id.dialog_call})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_sure_btn:
                dismissAllowingStateLoss();
                SpUtils.putDefault("isFirstOpenHealthFile","false");
                break;
            case R.id.dialog_call:
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "400-555-0100");
                dialIntent.setData(data);
                startActivity(dialIntent);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);//点击dialog之外的区域不会让dialog消失
        setupContentSpan();
    }



    /**
     * Reads "recordReange" as "range,days", falling back to "0,0". The defaults 45 and 12 are
     * replaced only when the value splits into exactly two parts: "30,7" gives range 30 and days
     * 7, while "30" keeps 45 and 12.
     */
    private void setupContentSpan() {
        String content02 = getString(R.string.disclaimer_content02);
        Object phpGetRangeAndDaysToTrack = SpUtils.getConfig("recordReange","0,0");
        String[] config=phpGetRangeAndDaysToTrack.toString().split(",");
        String range="45";
        String days="12";
        if(config.length==2){
            range=config[0];
            days=config[1];
        }
        // 替换占位符后的文本
        String text = content02.replace("%r", range).replace("%s", days);

        // 创建一个 SpannableStringBuilder
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

// 设置不同文字的颜色
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#2A8BFF"));
        ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(Color.parseColor("#2A8BFF"));

        WebLinkSpan webLinkSpan = new WebLinkSpan(context,"https://records.example/ihealth-emr/#/dataDomain/county?from=ihealth");
        WebLinkSpan webLinkSpan2 = new WebLinkSpan(context,"https://records.example/ihealth-emr/#/dataDomain/hospital?from=ihealth");
        // The fixed offsets count into the text after replacement and shift by the lengths of the
        // inserted values. With days "12" and range "45", the spans cover 5..10 and 48..53. With
        // the fallback "0,0" they cover 5..9 and 47..51. setSpan needs each end to lie within the
        // text.
        int end5=8+days.length();
        int end=46+days.length()+3+range.length();
        // 设置不同文字的颜色
        spannableString.setSpan(colorSpan2, 5, end5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan3, 46+days.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(webLinkSpan, 5, end5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(webLinkSpan2, 46+days.length(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 设置 TextView 要显示的 SpannableString
        tvDialogContent02.setText(spannableString);
        // LinkMovementMethod delivers taps on the text to the clickable spans set above.
        tvDialogContent02.setMovementMethod(LinkMovementMethod.getInstance());

    }


}
