/*
 * Binds a VerifyPwdFragment to its layout. The constructor fills back, etPwd and tvSetPwd from the
 * source view and sends clicks on back and tvSetPwd to the fragment's viewClick through debounced
 * listeners. The ids mix the imported com.caldanor.qingcheng.R with com.caldanor.nmg.R, matching
 * the fragment's annotations. unbind clears the three fields and both listeners and throws if it
 * is called a second time.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.view.PasswordEditText;
import com.caldanor.qingcheng.R;

public class VerifyPwdFragment_ViewBinding implements Unbinder {
    private VerifyPwdFragment target;

    private View viewBack;

    private View viewSetPwd;

    @UiThread
    public VerifyPwdFragment_ViewBinding(final VerifyPwdFragment target, View source) {
        this.target = target;

        View view;
        // back is both a field and a click source, so the view is also kept in viewBack for
        // unbind.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'viewClick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageButton.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // etPwd gets no listener here; the fragment registers its own full and not-full listener
        // in initData.
        target.etPwd = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.passwordEdt, "field 'etPwd'", PasswordEditText.class);
        // If the id is missing or the view is not a TextView, the description string ends up in
        // the thrown exception.
        view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.tv_set_pwd, "field 'tvSetPwd' and method 'viewClick'");
        target.tvSetPwd = Utils.castView(view, com.caldanor.nmg.R.id.tv_set_pwd, "field 'tvSetPwd'", TextView.class);
        viewSetPwd = view;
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
        // Copying target to a local and nulling the field first is what makes a repeat unbind
        // throw.
        VerifyPwdFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.back = null;
        target.etPwd = null;
        target.tvSetPwd = null;

        // Clearing the listeners releases the anonymous classes that hold target.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSetPwd.setOnClickListener(null);
        viewSetPwd = null;
    }
}
