/*
 * Shows a first-launch consent dialog whose text line holds three bracketed document titles. Each
 * title is a clickable span that opens WebViewActivity with its own page in the "url" extra.
 * Agreeing dismisses the dialog, saves "1.0.0" under currentProtocol and shows WelcomeFragment in
 * R.id.container. Declining ends the process with System.exit(0). Touches outside the dialog do
 * not close it.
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
import com.caldanor.core.util.ActivityUtils;
import com.caldanor.core.util.SpUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.ui.activity.WebViewActivity;
import com.caldanor.nmg.ui.fragment.WelcomeFragment;

/**
 * 描述：首次安装时的用户协议与隐私政策弹窗
 */

public class FirstInstallDialogFragment extends BaseDialogFragment {

  @BindView(R.id.dialog_title)
  TextView dialogTitle;
  @BindView(R.id.dialog_content01)
  TextView dialogContent01;
  @BindView(R.id.dialog_content02)
  TextView dialogContent02;
  @BindView(R.id.tv_not_agree)
  TextView tvNotAgree;
  @BindView(R.id.tv_agree)
  TextView tvAgree;
  /**
   * Nothing here assigns it, so it stays false and isCancelable returns false.
   */
  private boolean cancelable;//是否可以取消dialog
  /**
   * Captured in onViewCreated, and all three span click handlers build their Intents from it.
   */
  private Context linkContext;

  @Override public boolean isCancelable() {
    return cancelable;
  }

  @Override public int getLayoutId() {
    return R.layout.firstinstall_dialog_layout;
  }

  @Override public int getWidthDp() {
    return 0;
  }

  @Override public int getHeightDp() {
    return 0;
  }

  @Override public int getGravity() {
    return Gravity.CENTER;
  }

  /**
   * Agree dismisses first, then shows WelcomeFragment through the same fragment manager this
   * dialog was added to. Disagree stops the whole process at once, so no lifecycle callbacks run
   * after it.
   */
  @OnClick({ R.id.tv_not_agree, R.id.tv_agree }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_agree:
        dismissAllowingStateLoss();
        SpUtils.putConfig("currentProtocol", "1.0.0");
        ActivityUtils.showFragment(R.id.container, getFragmentManager(), WelcomeFragment.newInstance(),false);
        break;
      case R.id.tv_not_agree:
        System.exit(0);
        break;
    }
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getDialog().setCanceledOnTouchOutside(false);//点击dialog之外的区域不会让dialog消失
    // 协议链接打开页面时需要的上下文
    linkContext = getContext();


    // The first title is 12 characters with 《 at index 0, so 1..12 covers everything after it up
    // to and including the closing 》.
    SpannableStringBuilder strData01 = new SpannableStringBuilder();
    strData01.append("《健康青城用户服务协议》");
    strData01.setSpan(createUserAgreementSpan(), 1, 12,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    dialogContent01.append(strData01);
    dialogContent01.append("、");
    // "和" is appended before setSpan, and the span ends at 10, which is the index of "和". The
    // connector is therefore outside the link, while the title fills 0..9.
    SpannableStringBuilder strData02 = new SpannableStringBuilder();
    strData02.append("《健康青城隐私政策》");
    strData02.append("和");
    strData02.setSpan(createPrivacyPolicySpan(), 1, 10,
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    dialogContent01.append(strData02);

    SpannableStringBuilder strData03 = new SpannableStringBuilder();
    strData03.append("《健康青城儿童隐私政策》");
    // The span is set before the trailing text is appended, and EXCLUSIVE_EXCLUSIVE keeps that
    // appended text out of the link.
    strData03.setSpan(createChildPrivacySpan(), 1, 12,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    strData03.append("的全部内容。");
    dialogContent01.append(strData03);
    // Without LinkMovementMethod, the ClickableSpans would draw in blue but never receive taps.
    dialogContent01.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * 自定义 span（用户协议）
   */
  @NonNull public ClickableSpan createUserAgreementSpan() {
    // On click, it clears the TextView's highlight color so the tapped range is not tinted, then
    // starts WebViewActivity with the agreement page URL.
    return new ClickableSpan() {
      @Override public void onClick(@NonNull View widget) {
        if (widget instanceof TextView) {
          ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url","https://agreements.example/http_agree/jkqingcheng/useragre.html");
        Intent intent = new Intent(linkContext, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
      }

      @Override public void updateDrawState(@NonNull TextPaint ds) {
        // 设置文本的颜色
        ds.setColor(Color.parseColor("#2A8BFF"));
        // 超链接形式的下划线，false 表示不显示下划线，true表示显示下划线
        ds.setUnderlineText(false);
      }
    };
  }

  /**
   * 自定义 span（隐私政策）
   */
  @NonNull public ClickableSpan createPrivacyPolicySpan() {
    // Same pattern as the agreement span, but opens the privacy policy page. The child privacy
    // span below differs only in its URL.
    return new ClickableSpan() {
      @Override public void onClick(@NonNull View widget) {
        if (widget instanceof TextView) {
          ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url","https://agreements.example/http_agree/jkqingcheng/privpoli.html");
        Intent intent = new Intent(linkContext, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
      }

      @Override public void updateDrawState(@NonNull TextPaint ds) {
        // 设置文本的颜色
        ds.setColor(Color.parseColor("#2A8BFF"));
        // 超链接形式的下划线，false 表示不显示下划线，true表示显示下划线
        ds.setUnderlineText(false);
      }
    };
  }

  /**
   * 自定义 span（儿童个人隐私保护）
   */
  public ClickableSpan createChildPrivacySpan() {
    return new ClickableSpan() {
      @Override public void onClick(@NonNull View widget) {
        if (widget instanceof TextView) {
          ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url","https://agreements.example/http_agree/jkqingcheng/childagree.html");
        Intent intent = new Intent(linkContext, WebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
      }

      @Override public void updateDrawState(@NonNull TextPaint ds) {
        // 设置文本的颜色
        ds.setColor(Color.parseColor("#2A8BFF"));
        // 超链接形式的下划线，false 表示不显示下划线，true表示显示下划线
        ds.setUnderlineText(false);
      }
    };
  }
}
