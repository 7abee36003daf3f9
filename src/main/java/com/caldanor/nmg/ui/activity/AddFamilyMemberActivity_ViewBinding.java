/*
 * Butter Knife binding for AddFamilyMemberActivity. It attaches debounced click listeners to the
 * back button and the two rows, and routes all of them to viewChecked. The activity has no bound
 * view fields, so the clickable views are kept only here for unbind.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class AddFamilyMemberActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; the null value marks the binding as cleared.
     */
    private AddFamilyMemberActivity target;

    private View viewBack;
    private View viewIdcardAuth;
    private View viewPhoneAuth;

    @UiThread
    public AddFamilyMemberActivity_ViewBinding(final AddFamilyMemberActivity target, View source) {
        this.target = target;

        View view;
        // Throws at bind time if the layout lacks this id, instead of failing later on a click.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'viewChecked'");
        viewBack = view;
        // Debounced, so a fast double tap on a row starts the next screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewChecked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_idcard_auth, "method 'viewChecked'");
        viewIdcardAuth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewChecked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_phone_auth, "method 'viewChecked'");
        viewPhoneAuth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewChecked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFamilyMemberActivity target = this.target;
        // A repeat unbind throws; otherwise the target reference is dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Only listeners need clearing, since no fields were set on the activity; each listener
        // holds a reference to it.
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewIdcardAuth.setOnClickListener(null);
        viewIdcardAuth = null;
        viewPhoneAuth.setOnClickListener(null);
        viewPhoneAuth = null;
    }
}
