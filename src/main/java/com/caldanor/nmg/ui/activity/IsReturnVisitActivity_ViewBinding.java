/*
 * Connects IsReturnVisitActivity's title field and handlers to views found in a root view, and
 * undoes that on unbind. The constructor sets the title field and routes check changes of both
 * radio buttons to onRadioCheck. It also routes clicks of the back and next buttons to onClick.
 * Each view is kept in its own field so that unbind can later remove exactly the listener it set.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class IsReturnVisitActivity_ViewBinding implements Unbinder {
  private IsReturnVisitActivity target;

  private View rbLeft;

  private View rbRight;

  private View backView;

  private View nextBtnView;

  @UiThread
  public IsReturnVisitActivity_ViewBinding(IsReturnVisitActivity target, View source) {
    this.target = target;

    // The string names the field in the error raised when the required view is missing or is of
    // another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
    View view;
    // The same local variable is reused for every lookup; only the per-view fields keep the
    // references that unbind needs.
    view = Utils.findRequiredView(source, R.id.rb_left, "method 'onRadioCheck'");
    rbLeft = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadioCheck(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_right, "method 'onRadioCheck'");
    rbRight = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadioCheck(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
    backView = view;
    // The debouncing listener drops rapid repeat clicks before calling doClick, so a fast double
    // tap on back or next reaches onClick once.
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
    IsReturnVisitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    ((CompoundButton) rbLeft).setOnCheckedChangeListener(null);
    rbLeft = null;
    ((CompoundButton) rbRight).setOnCheckedChangeListener(null);
    rbRight = null;
    backView.setOnClickListener(null);
    backView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
