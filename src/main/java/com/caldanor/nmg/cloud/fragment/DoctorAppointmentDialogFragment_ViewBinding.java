/*
 * Connects the appointment fragment to its layout. It looks up each required view by id, fills the
 * fragment's three view fields, and sends appointment button clicks to onViewClicked through a
 * debouncing listener. Checked changes of both radio buttons go to onRadioCheck. unbind clears the
 * fields and listeners, and it may run only once.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

/**
 * Created with the fragment and its inflated root view. The views holding listeners are kept so
 * unbind can detach them.
 */
public class DoctorAppointmentDialogFragment_ViewBinding implements Unbinder {
  private DoctorAppointmentDialogFragment target;

  private View tvAppointmentView;

  private View rbLeftView;

  private View rbRightView;

  @UiThread
  public DoctorAppointmentDialogFragment_ViewBinding(final DoctorAppointmentDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks this id, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.tv_appointment, "field 'tvAppointment' and method 'onViewClicked'");
    target.tvAppointment = Utils.castView(view, R.id.tv_appointment, "field 'tvAppointment'", TextView.class);
    tvAppointmentView = view;
    // The debouncing listener collapses rapid repeated clicks, so one burst of taps starts at most
    // one booking.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.tvRegistrationFee = Utils.findRequiredViewAsType(source, R.id.tv_registration_fee, "field 'tvRegistrationFee'", TextView.class);
    // Found as a plain View and then cast, so the layout must use a CompoundButton for this id or
    // the cast fails.
    view = Utils.findRequiredView(source, R.id.rb_left, "method 'onRadioCheck'");
    rbLeftView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadioCheck(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_right, "method 'onRadioCheck'");
    rbRightView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadioCheck(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorAppointmentDialogFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so a repeated call hits the check above.
    this.target = null;

    target.tvAppointment = null;
    target.rvList = null;
    target.tvRegistrationFee = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    tvAppointmentView.setOnClickListener(null);
    tvAppointmentView = null;
    ((CompoundButton) rbLeftView).setOnCheckedChangeListener(null);
    rbLeftView = null;
    ((CompoundButton) rbRightView).setOnCheckedChangeListener(null);
    rbRightView = null;
  }
}
