/*
 * Butter Knife binder for SetPasswordActivity. It binds the back button, the password editor and
 * the set button, and routes clicks on back and on the set button through debouncing listeners to
 * viewClick. The two click views are kept so unbind can detach their listeners; unbind nulls the
 * activity's fields and throws IllegalStateException on a second call.
 */
package com.caldanor.nmg.ui.activity;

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

public class SetPasswordActivity_ViewBinding implements Unbinder {
    private SetPasswordActivity target;

    private View viewBack;

    private View viewSetPwd;

    @UiThread
    public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View view) {
        this.target = target;

        View clickView;
        // The back id comes from the imported R class, while the editor and button ids come from
        // com.caldanor.nmg.R, matching the annotations on the activity.
        clickView = Utils.findRequiredView(view, R.id.back, "field 'back' and method 'viewClick'");
        target.back = Utils.castView(clickView, R.id.back, "field 'back'", ImageButton.class);
        viewBack = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        // The password editor only gets a field; its input is reported to the activity through the
        // password-full listener, not through this binder.
        target.etPwd = Utils.findRequiredViewAsType(view, com.caldanor.nmg.R.id.passwordEdt, "field 'etPwd'", PasswordEditText.class);
        clickView = Utils.findRequiredView(view, com.caldanor.nmg.R.id.tv_set_pwd, "field 'tvSetPwd' and method 'viewClick'");
        target.tvSetPwd = Utils.castView(clickView, com.caldanor.nmg.R.id.tv_set_pwd, "field 'tvSetPwd'", TextView.class);
        viewSetPwd = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetPasswordActivity target = this.target;
        // Nulling target first means a repeated unbind fails here instead of on fields that are
        // already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.etPwd = null;
        target.tvSetPwd = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSetPwd.setOnClickListener(null);
        viewSetPwd = null;
    }
}
