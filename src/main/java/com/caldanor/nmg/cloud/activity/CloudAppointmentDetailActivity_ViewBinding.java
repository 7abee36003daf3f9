/*
 * Connects CloudAppointmentDetailActivity's annotated fields and click handler to the views under
 * a given root and undoes that in unbind. The constructor looks up each view by id, assigns it to
 * the matching field after a type check, and routes clicks on the cancel and back views to
 * target.onClick through debouncing listeners. unbind clears those fields and listeners, and it
 * may run only once.
 */
package com.caldanor.nmg.cloud.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class CloudAppointmentDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where it turns null and also serves as the guard against a second unbind.
   */
  private CloudAppointmentDetailActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View viewCancelAppoint;

  private View viewBack;

  @UiThread
  public CloudAppointmentDetailActivity_ViewBinding(final CloudAppointmentDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the quoted field name appears in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
    target.ivState2 = Utils.findRequiredViewAsType(source, R.id.iv_state2, "field 'ivState2'", TextView.class);
    target.tvState2 = Utils.findRequiredViewAsType(source, R.id.tv_state2, "field 'tvState2'", TextView.class);
    target.ivState3 = Utils.findRequiredViewAsType(source, R.id.iv_state3, "field 'ivState3'", TextView.class);
    target.tvState3 = Utils.findRequiredViewAsType(source, R.id.tv_state3, "field 'tvState3'", TextView.class);
    target.ivState4 = Utils.findRequiredViewAsType(source, R.id.iv_state4, "field 'ivState4'", TextView.class);
    target.tvState4 = Utils.findRequiredViewAsType(source, R.id.tv_state4, "field 'tvState4'", TextView.class);
    target.ivState5 = Utils.findRequiredViewAsType(source, R.id.iv_state5, "field 'ivState5'", TextView.class);
    target.tvState5 = Utils.findRequiredViewAsType(source, R.id.tv_state5, "field 'tvState5'", TextView.class);
    target.tvStatus2Tip = Utils.findRequiredViewAsType(source, R.id.tv_state2_detail, "field 'tvStatus2Tip'", TextView.class);
    // Looked up once and then cast, so the same view both fills tvCancelAppoint and carries the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel_appoint, "field 'tvCancelAppoint' and method 'onClick'");
    target.tvCancelAppoint = Utils.castView(view, R.id.tv_cancel_appoint, "field 'tvCancelAppoint'", TextView.class);
    viewCancelAppoint = view;
    // DebouncingOnClickListener ignores a click that arrives right after one it has just handled,
    // so a double tap sends one cancel request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAppintOffice = Utils.findRequiredViewAsType(source, R.id.appoint_office, "field 'tvAppintOffice'", TextView.class);
    target.tvAppointDoctor = Utils.findRequiredViewAsType(source, R.id.appoint_doctor, "field 'tvAppointDoctor'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvAllergy = Utils.findRequiredViewAsType(source, R.id.if_allergy, "field 'tvAllergy'", TextView.class);
    target.tvDiseaseDesc = Utils.findRequiredViewAsType(source, R.id.disease_desc, "field 'tvDiseaseDesc'", TextView.class);
    target.llImgList = Utils.findRequiredViewAsType(source, R.id.ll_img_list, "field 'llImgList'", LinearLayout.class);
    // The back view comes from the other R class and is bound for its click only, with no field
    // assigned.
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
    CloudAppointmentDetailActivity target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivState2 = null;
    target.tvState2 = null;
    target.ivState3 = null;
    target.tvState3 = null;
    target.ivState4 = null;
    target.tvState4 = null;
    target.ivState5 = null;
    target.tvState5 = null;
    target.tvStatus2Tip = null;
    target.tvCancelAppoint = null;
    target.tvAppintOffice = null;
    target.tvAppointDoctor = null;
    target.tvInfo = null;
    target.tvAllergy = null;
    target.tvDiseaseDesc = null;
    target.llImgList = null;

    // Listeners are removed so the views no longer hold the anonymous classes that refer to the
    // activity.
    viewCancelAppoint.setOnClickListener(null);
    viewCancelAppoint = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
