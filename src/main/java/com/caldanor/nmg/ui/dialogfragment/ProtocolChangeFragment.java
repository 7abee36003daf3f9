/*
 * Shows a centered dialog telling the user that the service agreements have changed, with links to
 * three documents inside its text. onViewCreated reads the protocol value passed to newInstance,
 * builds the text from three spans that open WebViewActivity with a "url" extra, and turns on link
 * clicks. Agreeing dismisses the dialog and stores that value in config; not agreeing ends the
 * process. The dialog cannot be cancelled by tapping outside, and isCancelable returns a field
 * that defaults to false.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.caldanor.core.dialog.dialogfragment.BaseDialogFragment;
import com.caldanor.core.util.SpUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.WebViewActivity;

public class ProtocolChangeFragment extends BaseDialogFragment {
    @BindView(R.id.dialog_title)
    TextView dialogTitle;
    @BindView(R.id.dialog_content01)
    TextView dialogContent01;
    @BindView(R.id.dialog_content02)
    TextView dialogContent02;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.tv_not_agree)
    TextView tvNotAgree;
    /**
     * Context taken in onViewCreated and used to build the Intents fired by the link spans.
     */
    private Context linkContext;
    /**
     * Protocol value from the arguments; it is written to config only when the user agrees.
     */
    private String currentProtocol;
    private boolean cancelable;

    /**
     * Passed through the arguments Bundle, which Android restores if the fragment is recreated,
     * and read back in onViewCreated.
     */
    public static ProtocolChangeFragment newInstance(String currentProtocol) {
        ProtocolChangeFragment fragment = new ProtocolChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("currentProtocol", currentProtocol);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each link span clears the TextView's tap highlight, then opens its document in
     * WebViewActivity; the draw state makes it blue with no underline.
     */
    public ClickableSpan userAgreementSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://docs.example/http_agree/jkqingcheng/useragre.html");
                Intent intent = new Intent(linkContext, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2A8BFF"));
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Same behavior as userAgreementSpan, for the privacy policy document.
     */
    public ClickableSpan privacyPolicySpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://docs.example/http_agree/jkqingcheng/privpoli.html");
                Intent intent = new Intent(linkContext, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2A8BFF"));
                ds.setUnderlineText(false);
            }
        };
    }

    /**
     * Same behavior as userAgreementSpan, for the children's privacy policy document.
     */
    public ClickableSpan childPolicySpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                }
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://docs.example/http_agree/jkqingcheng/childagree.html");
                Intent intent = new Intent(linkContext, WebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#2A8BFF"));
                ds.setUnderlineText(false);
            }
        };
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

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public int getLayoutId() {
        return R.layout.firstinstall_dialog_layout;
    }

    @OnClick({R.id.tv_not_agree, R.id.tv_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_not_agree:
                // Declining ends the whole process rather than just closing the dialog.
                System.exit(0);
                break;

            case R.id.tv_agree:
                dismissAllowingStateLoss();
                // A missing or empty value leaves the stored config unchanged.
                if (!StringUtils.isEmpty(currentProtocol)) {
                    SpUtils.putConfig("currentProtocol", currentProtocol);
                }
                break;

            default:
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            currentProtocol = getArguments().getString("currentProtocol");
        }
        // Taken here because the spans built below fire their Intents with this context.
        linkContext = getContext();
        getDialog().setCanceledOnTouchOutside(false);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("《健康青城用户服务协议》");
        // The text is 12 characters, so the span from 1 to 12 covers everything but the opening
        // bracket, including the closing one.
        builder.setSpan(userAgreementSpan(), 1, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogContent01.append(builder);
        dialogContent01.append("、");
        SpannableStringBuilder privacyBuilder = new SpannableStringBuilder();
        privacyBuilder.append("《健康青城隐私政策》").append("和");
        // The text is 11 characters with the trailing conjunction; the span from 1 to 10 covers
        // the title and its closing bracket but not the opening bracket or that conjunction.
        privacyBuilder.setSpan(privacyPolicySpan(), 1, 10, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        dialogContent01.append(privacyBuilder);
        SpannableStringBuilder childPolicyBuilder = new SpannableStringBuilder();
        childPolicyBuilder.append("《健康青城儿童隐私政策》");
        childPolicyBuilder.setSpan(childPolicySpan(), 1, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended after setSpan, and the span is exclusive at its end, so this sentence stays
        // plain text.
        childPolicyBuilder.append("的部分条款，特向您推送本提示。");
        dialogContent01.append(childPolicyBuilder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        dialogContent01.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
