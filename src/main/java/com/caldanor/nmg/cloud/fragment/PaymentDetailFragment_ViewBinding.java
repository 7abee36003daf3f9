/*
 * Connects PaymentDetailFragment to its inflated layout. The constructor finds each annotated view
 * in source, checks its type and assigns it to the fragment field. Three views get debounced click
 * listeners that forward to the fragment's onClick. unbind must follow exactly once. It nulls the
 * fragment's view fields and detaches the listeners, and a second call throws because target is
 * already cleared.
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

public class PaymentDetailFragment_ViewBinding implements Unbinder {
    private PaymentDetailFragment target;

    /**
     * Kept only so unbind can remove the listeners from these clickable views.
     */
    private View rightView2;
    private View backView;
    private View paymentView;

    @UiThread
    public PaymentDetailFragment_ViewBinding(PaymentDetailFragment target, View source) {
        this.target = target;

        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
        // Throws if the id is missing from the layout. The description string names both the field
        // and the method for that error message.
        View view = Utils.findRequiredView(source, R.id.tv_right_2_view, "field 'tvRight2View' and method 'onClick'");
        // castView fails when the view is not a TextView.
        target.tvRight2View = Utils.castView(view, R.id.tv_right_2_view, "field 'tvRight2View'", TextView.class);
        rightView2 = view;
        // After a click, the debouncing listener ignores further clicks until a reset it posts to
        // the main thread has run, so a quick double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
        target.tvPatient = Utils.findRequiredViewAsType(source, R.id.tv_patient, "field 'tvPatient'", TextView.class);
        target.tvDoctor = Utils.findRequiredViewAsType(source, R.id.tv_doctor, "field 'tvDoctor'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);

        // The back button id comes from another module's R class, and this view has no field, only
        // a click listener.
        view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.payment, "method 'onClick'");
        paymentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before this.target is nulled, so the fields can still be cleared
        // through it.
        PaymentDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // The fragment's view fields are null from here on, so any later use of them throws
        // NullPointerException.
        target.rootLayout = null;
        target.tvTitle = null;
        target.tvRight2View = null;
        target.tvFee = null;
        target.tvPatient = null;
        target.tvDoctor = null;
        target.tvTime = null;
        target.tvDepartment = null;

        // Removing the listeners drops each view's reference to the fragment through the anonymous
        // listener.
        rightView2.setOnClickListener(null);
        rightView2 = null;
        backView.setOnClickListener(null);
        backView = null;
        paymentView.setOnClickListener(null);
        paymentView = null;
    }
}
