/*
 * Binds BlankFragment's root layout, load container and title into its fields, and forwards back
 * clicks to its onClick through a debouncing listener. unbind nulls those fields, detaches the
 * back listener, and throws if the binding was already cleared.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.caldanor.nmg.view.HealthCodeLoadContainer;

public class BlankFragment_ViewBinding implements Unbinder {
    private BlankFragment target;

    /**
     * Held only so that unbind can detach the click listener.
     */
    private View viewBack;

    @UiThread
    public BlankFragment_ViewBinding(final BlankFragment target, View source) {
        this.target = target;

        View view;
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
        // The load container id is taken from the com.caldanor.qingcheng R class, unlike the other
        // two ids.
        target.loadContainer = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.health_code_load_container, "field 'loadContainer'", HealthCodeLoadContainer.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
        // back is looked up only for its click; no field receives it.
        view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BlankFragment target = this.target;
        // target doubles as the bound flag and is null after the first unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
        target.loadContainer = null;
        target.tvTitle = null;


        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
