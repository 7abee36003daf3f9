/*
 * Binds ChangeNickNameFragment's title, "done" button and edit field, and sends clicks on "done"
 * and back to its onViewClicked. Both clickable views are kept here so unbind can detach their
 * listeners after nulling the fragment's fields. unbind is single-use and throws once target has
 * been cleared.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.core.view.CustomClearEditText;
import com.caldanor.nmg.R;

public class ChangeNickNameFragment_ViewBinding implements Unbinder {

  private ChangeNickNameFragment target;

  private View viewBaseRight;

  private View viewBack;

  @UiThread
  public ChangeNickNameFragment_ViewBinding(final ChangeNickNameFragment target, View source) {
    this.target = target;

    View view;
    target.tvCenterTitle = Utils.findRequiredViewAsType(source, R.id.tv_centerTitle, "field 'tvCenterTitle'", TextView.class);
    // base_right is both a field and a click source, so one lookup feeds castView and the
    // listener. castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.base_right, "field 'baseRight' and method 'onViewClicked'");
    target.baseRight = Utils.castView(view, R.id.base_right, "field 'baseRight'", TextView.class);
    viewBaseRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The edit field must be a CustomClearEditText, or this lookup throws.
    target.etNickName = Utils.findRequiredViewAsType(source, R.id.et_nick_name, "field 'etNickName'", CustomClearEditText.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNickNameFragment target = this.target;
    // The local copy lets the fields be cleared after this.target is nulled, and the check makes a
    // second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCenterTitle = null;
    target.baseRight = null;
    target.etNickName = null;

    // The anonymous listeners hold the fragment through the captured parameter, so they have to be
    // removed to release it.
    viewBaseRight.setOnClickListener(null);
    viewBaseRight = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
