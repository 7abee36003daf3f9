/*
 * Connects SetHealthPwdFragment's four view fields and routes clicks on the back button and the
 * next button to its viewClick. Each lookup fails at once if its view is missing or of another
 * type. The two clickable views are also kept here so that unbind can remove their listeners.
 * unbind may run only once; it nulls the fragment's fields and then detaches both listeners.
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

public class SetHealthPwdFragment_ViewBinding implements Unbinder {
    private SetHealthPwdFragment target;

    private View backView;
    private View tvSetPwdView;

    @UiThread
    public SetHealthPwdFragment_ViewBinding(SetHealthPwdFragment target, View source) {
        this.target = target;

        View view;

        // The description names both the field and the method, so a failed lookup reports both.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'viewClick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageButton.class);
        backView = view;
        // DebouncingOnClickListener drops a rapid repeat click, so a double tap does not run
        // viewClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });

        // This view is not clickable, so only the field is set and no view is kept for unbind.
        target.etPwd = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.passwordEdt, "field 'etPwd'", PasswordEditText.class);


        view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.tv_set_pwd, "field 'tvSetPwd' and method 'viewClick'");
        target.tvSetPwd = Utils.castView(view, com.caldanor.nmg.R.id.tv_set_pwd, "field 'tvSetPwd'", TextView.class);
        tvSetPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClick(clickedView);
            }
        });

        target.tvSetText = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_set_text, "field 'tvSetText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SetHealthPwdFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.back = null;
        target.etPwd = null;
        target.tvSetPwd = null;
        target.tvSetText = null;


        // The listeners hold target, so removing them stops clicks from reaching the fragment
        // after unbind.
        backView.setOnClickListener(null);
        backView = null;
        tvSetPwdView.setOnClickListener(null);
        tvSetPwdView = null;
    }
}
