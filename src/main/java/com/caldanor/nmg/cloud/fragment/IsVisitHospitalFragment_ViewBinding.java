/*
 * Binds the hospital visit fragment to its layout. It fills the title field, sends checked changes
 * of both radio buttons to onRadioCheck, and sends clicks on back and next through debouncing
 * listeners to onClick. unbind clears the field, detaches every listener, and throws on a second
 * call.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

/**
 * The views holding listeners are kept so unbind can detach them.
 */
public class IsVisitHospitalFragment_ViewBinding implements Unbinder {
  private IsVisitHospitalFragment target;

  private View rbLeftView;

  private View rbRightView;

  private View backView;

  private View nextBtnView;

  @UiThread
  public IsVisitHospitalFragment_ViewBinding(final IsVisitHospitalFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the layout lacks tv_left_title or that view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
    // Found as a plain View and then cast, so this id must belong to a CompoundButton.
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
    // The back button's id comes from the com.caldanor.qingcheng R class, not this module's R.
    view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
    backView = view;
    // The debouncing listener collapses rapid repeated clicks, so a burst of taps on next adds at
    // most one registration fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onClick'");
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IsVisitHospitalFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The title field is cleared before the listeners so the fragment keeps no view after
    // unbinding.
    target.tvTitle = null;

    ((CompoundButton) rbLeftView).setOnCheckedChangeListener(null);
    rbLeftView = null;
    ((CompoundButton) rbRightView).setOnCheckedChangeListener(null);
    rbRightView = null;
    // Removing the click listeners stops the views from calling into the released fragment.
    backView.setOnClickListener(null);
    backView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
