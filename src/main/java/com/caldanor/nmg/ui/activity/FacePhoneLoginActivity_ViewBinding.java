/*
 * Connects a FacePhoneLoginActivity to its inflated layout and later disconnects it. The
 * constructor finds each view by resource id inside the given source view and stores it in the
 * activity's fields. It also attaches debounced click listeners to six views, and each of those
 * listeners forwards to the activity's viewClick method. The six clickable views are kept in
 * private fields so that unbind can detach their listeners and null out the activity's fields.
 * Each binding can be unbound once.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.caldanor.core.view.CustomClearEditText;
import com.caldanor.nmg.R;

public class FacePhoneLoginActivity_ViewBinding implements Unbinder {
  /**
   * Must run on the main thread because it touches views. Every lookup is required, so a missing
   * or wrongly typed view throws an exception whose message includes the quoted field or method
   * description. A mismatch between layout and activity therefore fails during binding rather than
   * later.
   */
  @UiThread
  public FacePhoneLoginActivity_ViewBinding(FacePhoneLoginActivity target, View source) {
    this.target = target;

    View view;
    target.phoneInputLayout = Utils.findRequiredViewAsType(source, R.id.phone_input_layout, "field 'phoneInputLayout'", TextInputLayout.class);
    target.loginPhoneEt = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'loginPhoneEt'", CustomClearEditText.class);
    target.validatePhoneMsg = Utils.findRequiredViewAsType(source, R.id.tv_phone_error_msg, "field 'validatePhoneMsg'", TextView.class);
    target.userAgreementTv = Utils.findRequiredViewAsType(source, R.id.tv_user_agreement, "field 'userAgreementTv'", TextView.class);
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwd_input_layout, "field 'pwdLayout'", TextInputLayout.class);
    target.loginPwdEt = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'loginPwdEt'", CustomClearEditText.class);
    target.forgetPwdLayout = Utils.findRequiredViewAsType(source, R.id.ll_forget_pwd, "field 'forgetPwdLayout'", LinearLayout.class);
    target.newUserHintTv = Utils.findRequiredViewAsType(source, R.id.tv_new_user_hint, "field 'newUserHintTv'", TextView.class);
    // Views that are both stored in a field and clickable are found untyped first and cast
    // separately, so the listener sits on the same object the activity holds.
    view = Utils.findRequiredView(source, R.id.ll_login_or_get_code, "field 'loginOrGetCodeLayout' and method 'viewClick'");
    target.loginOrGetCodeLayout = Utils.castView(view, R.id.ll_login_or_get_code, "field 'loginOrGetCodeLayout'", LinearLayout.class);
    // The reference is kept so that unbind can remove this listener later.
    view2 = view;
    // The debouncing listener drops a repeat click that arrives before the main thread has
    // finished with the previous one, so a quick double tap does not run viewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.loginOrGetCodeTv = Utils.findRequiredViewAsType(source, R.id.tv_login_or_get_code, "field 'loginOrGetCodeTv'", TextView.class);
    target.loginLoadingGifIv = Utils.findRequiredViewAsType(source, R.id.iv_login_loading_gif, "field 'loginLoadingGifIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_phone_pwd_or_code_login, "field 'phonePwdOrCodeLoginTv' and method 'viewClick'");
    target.phonePwdOrCodeLoginTv = Utils.castView(view, R.id.tv_phone_pwd_or_code_login, "field 'phonePwdOrCodeLoginTv'", TextView.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_wx_login, "field 'llWxlogin' and method 'viewClick'");
    target.llWxlogin = Utils.castView(view, R.id.ll_wx_login, "field 'llWxlogin'", LinearLayout.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    target.tvUserPrivate = Utils.findRequiredViewAsType(source, R.id.tv_user_private, "field 'tvUserPrivate'", TextView.class);
    target.cbSel = Utils.findRequiredViewAsType(source, R.id.cb_sel, "field 'cbSel'", CheckBox.class);
    target.llAgreement = Utils.findRequiredViewAsType(source, R.id.ll_agreement, "field 'llAgreement'", LinearLayout.class);
    target.tvChildPrivate = Utils.findRequiredViewAsType(source, R.id.tv_child_private, "field 'tvChildPrivate'", TextView.class);
    // The back, forget-password and face-login views have no field on the activity and are bound
    // only for their clicks. Since these clicks also go to viewClick, that method must branch on
    // the clicked view's id.
    view = Utils.findRequiredView(source, R.id.iv_face_phone_back, "method 'viewClick'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_pw, "method 'viewClick'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_face_login, "method 'viewClick'");
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before the fields, so a second call finds null and throws instead of
    // touching an already released activity.
    FacePhoneLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.phoneInputLayout = null;
    target.loginPhoneEt = null;
    target.validatePhoneMsg = null;
    target.userAgreementTv = null;
    target.pwdLayout = null;
    target.loginPwdEt = null;
    target.forgetPwdLayout = null;
    target.newUserHintTv = null;
    target.loginOrGetCodeLayout = null;
    target.loginOrGetCodeTv = null;
    target.loginLoadingGifIv = null;
    target.phonePwdOrCodeLoginTv = null;
    target.container = null;
    target.llWxlogin = null;
    target.tvUserPrivate = null;
    target.cbSel = null;
    target.llAgreement = null;
    target.tvChildPrivate = null;

    // Removing the listeners stops these views from holding anonymous listeners that capture the
    // activity.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view7.setOnClickListener(null);
    view7 = null;
  }

  private FacePhoneLoginActivity target;

  private View view2;

  private View view3;

  private View view4;

  private View view5;

  private View view6;

  private View view7;
}
