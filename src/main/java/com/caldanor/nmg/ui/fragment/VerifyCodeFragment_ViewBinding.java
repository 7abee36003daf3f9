/*
 * Connects a VerifyCodeFragment to its inflated layout. The constructor finds seven views in the
 * source view and stores six of them in the fragment's fields. Clicks on the regain-code text and
 * the back icon are sent to the fragment's viewClick. unbind reverses this: it clears those fields
 * and both click listeners so the fragment no longer points at views it does not own. The
 * constructor must run on the UI thread, and unbind may be called only once per instance.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.core.view.CustomInputEditText;
import com.caldanor.nmg.R;

public class VerifyCodeFragment_ViewBinding implements Unbinder {
    private VerifyCodeFragment target;

    private View viewRegainVerifyCode;

    private View viewBack;

    @UiThread
    public VerifyCodeFragment_ViewBinding(final VerifyCodeFragment target, View source) {
        this.target = target;

        View view;
        target.topModelTv = Utils.findRequiredViewAsType(source, R.id.tv_top_model, "field 'topModelTv'", TextView.class);
        target.middleText = Utils.findRequiredViewAsType(source, R.id.tv_middle_text, "field 'middleText'", TextView.class);
        target.phoneNoTv = Utils.findRequiredViewAsType(source, R.id.tv_phone_no, "field 'phoneNoTv'", TextView.class);
        target.verifyErrorInfoTv = Utils.findRequiredViewAsType(source, R.id.tv_verify_error, "field 'verifyErrorInfoTv'", TextView.class);
        target.inputVerifyCodeEt = Utils.findRequiredViewAsType(source, R.id.et_input_verify_code, "field 'inputVerifyCodeEt'", CustomInputEditText.class);
        // The regain-code view is looked up once and used twice, as a field and as a click source.
        // If the id is missing or the view has the wrong type, the description string goes into
        // the exception message.
        view = Utils.findRequiredView(source, R.id.tv_regain_verify_code, "field 'regainVerifyCodeTv' and method 'viewClick'");
        target.regainVerifyCodeTv = Utils.castView(view, R.id.tv_regain_verify_code, "field 'regainVerifyCodeTv'", TextView.class);
        // Kept in a field so unbind can still detach the listener after target has been set to
        // null.
        viewRegainVerifyCode = view;
        // DebouncingOnClickListener filters quick repeat clicks before calling doClick, so a fast
        // double tap does not call viewClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // The back icon has no field on the fragment and is only a click source, so viewBack is
        // the only reference unbind can use.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'viewClick'");
        viewBack = view;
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
        // target is copied to a local and the field is nulled first, so a second unbind fails with
        // IllegalStateException instead of working on cleared state.
        VerifyCodeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.topModelTv = null;
        target.middleText = null;
        target.phoneNoTv = null;
        target.verifyErrorInfoTv = null;
        target.inputVerifyCodeEt = null;
        target.regainVerifyCodeTv = null;

        // Removing the listeners drops the anonymous classes that capture target, so the views no
        // longer keep the fragment reachable.
        viewRegainVerifyCode.setOnClickListener(null);
        viewRegainVerifyCode = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
