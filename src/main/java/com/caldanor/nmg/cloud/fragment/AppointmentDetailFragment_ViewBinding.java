/*
 * Connects AppointmentDetailFragment's annotated fields and click handler to the views of its
 * layout. The constructor looks up each required view in source, assigns it to target, and
 * attaches debouncing listeners to the operation and back views that forward to target.onClick.
 * unbind reverses this by nulling the fields and detaching the listeners, and it can run only once
 * per binding.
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

public class AppointmentDetailFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value here marks the binding as already cleared.
     */
    private AppointmentDetailFragment target;

    /**
     * Kept only so that unbind can remove the listener set on it.
     */
    private View viewTvOperation;

    private View viewBack;

    @UiThread
    public AppointmentDetailFragment_ViewBinding(final AppointmentDetailFragment target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredViewAsType throws an exception naming the field when the id is missing
        // or has another type, so a mismatched layout fails at binding time.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
        target.tvStatusName = Utils.findRequiredViewAsType(source, R.id.tv_status_name, "field 'tvStatusName'", TextView.class);
        target.tvStatusTip = Utils.findRequiredViewAsType(source, R.id.tv_status_tips, "field 'tvStatusTip'", TextView.class);
        target.tvFee = Utils.findRequiredViewAsType(source, R.id.tv_fee, "field 'tvFee'", TextView.class);
        target.tvPatient = Utils.findRequiredViewAsType(source, R.id.tv_patient, "field 'tvPatient'", TextView.class);
        target.tvDoctor = Utils.findRequiredViewAsType(source, R.id.tv_doctor, "field 'tvDoctor'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
        target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
        target.tvBottomBg = Utils.findRequiredView(source, R.id.bottom_bg, "field 'tvBottomBg'");
        // The operation view is looked up once and serves both as the tvOperation field and as a
        // click source.
        view = Utils.findRequiredView(source, R.id.tv_operation, "field 'tvOperation' and method 'onClick'");
        target.tvOperation = Utils.castView(view, R.id.tv_operation, "field 'tvOperation'", TextView.class);
        viewTvOperation = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a double
        // tap does not, for example, send two cancel requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // back is resolved from the com.caldanor.qingcheng R class and is bound only for clicks,
        // not to a field.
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
        AppointmentDetailFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
        target.tvTitle = null;
        target.tvStatusName = null;
        target.tvStatusTip = null;
        target.tvFee = null;
        target.tvPatient = null;
        target.tvDoctor = null;
        target.tvDate = null;
        target.tvTime = null;
        target.tvDepartment = null;
        target.tvHospital = null;
        target.tvBottomBg = null;
        target.tvOperation = null;


        // Detaching the listeners stops these views from calling back into a fragment whose
        // bindings were cleared.
        viewTvOperation.setOnClickListener(null);
        viewTvOperation = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
