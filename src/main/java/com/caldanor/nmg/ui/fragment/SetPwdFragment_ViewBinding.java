/*
 * Connects SetPwdFragment's annotated fields and click handler to views found under a given root
 * view, and later undoes that. The constructor looks up each required view by id, casts it to the
 * field's type and assigns it. It then routes clicks on confirm and back through debouncing
 * listeners to viewClick. unbind nulls the fragment's fields and removes both listeners.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.caldanor.core.view.CustomPwdEditText;
import com.caldanor.nmg.R;

public class SetPwdFragment_ViewBinding implements Unbinder {
    private SetPwdFragment target;

    /**
     * Kept so unbind can remove the click listener set on the back view, which has no field in the
     * fragment.
     */
    private View backView;

    private View confirmView;

    @UiThread
    public SetPwdFragment_ViewBinding(final SetPwdFragment target, View source) {
        this.target = target;

        View view;
        target.tvNoRegisterHint = Utils.findRequiredViewAsType(source, R.id.tv_no_register_hint, "field 'tvNoRegisterHint'", TextView.class);
        target.pwdFormatErrorMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_pwd_format_error_msg, "field 'pwdFormatErrorMsgTv'", TextView.class);
        target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.til_pwd, "field 'pwdLayout'", TextInputLayout.class);
        target.pwdEt = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'pwdEt'", CustomPwdEditText.class);
        // Confirm is both a field and a click target, so it is looked up once, then cast for the
        // field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'confirmTv' and method 'viewClick'");
        target.confirmTv = Utils.castView(view, R.id.tv_confirm, "field 'confirmTv'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'viewClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetPwdFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNoRegisterHint = null;
        target.pwdFormatErrorMsgTv = null;
        target.pwdLayout = null;
        target.pwdEt = null;
        target.confirmTv = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
