/*
 * Connects the fragment's annotated fields to views in the inflated layout and wires two click
 * listeners, then undoes all of it on unbind. The constructor fails at once through Utils when a
 * required view is missing or has the wrong type. The back view and tv_right_2_view both forward
 * clicks to the fragment's onClick through a debouncing listener. unbind sets every bound field
 * and listener to null.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CloudOfficeRegistrationRecordFragment_ViewBinding implements Unbinder {
    private CloudOfficeRegistrationRecordFragment target;
    /**
     * Kept so unbind can remove the click listeners set in the constructor.
     */
    private View view2, view3;

    @UiThread
    public CloudOfficeRegistrationRecordFragment_ViewBinding(CloudOfficeRegistrationRecordFragment target, View source) {
        this.target = target;

        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SmartRefreshLayout.class);

        view2 = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(view2, com.caldanor.qingcheng.R.id.back, "field 'back'", ImageView.class);
        // The debouncing listener filters out rapid repeat taps before they reach onClick.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.loadContainer = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.health_code_load_container, "field 'loadContainer'", HealthCodeLoadContainer.class);

        // tv_right_2_view has no field in the fragment, only the click handler.
        view3 = Utils.findRequiredView(source, R.id.tv_right_2_view, "method 'onClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudOfficeRegistrationRecordFragment fragmentTarget = this.target;
        // A second unbind finds target already null and throws.
        if (fragmentTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            fragmentTarget.rootLayout = null;
            fragmentTarget.tvTitle = null;
            fragmentTarget.rvList = null;
            fragmentTarget.swipeRefresh = null;
            fragmentTarget.back = null;
            fragmentTarget.loadContainer = null;

            // Removing the listeners stops the views from holding a reference to the fragment
            // after unbinding.
            view2.setOnClickListener((View.OnClickListener) null);
            view2 = null;
            view3.setOnClickListener((View.OnClickListener) null);
            view3 = null;
        }
    }
}
