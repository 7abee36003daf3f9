/*
 * Connects a CommonDialogFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's fields, and sends clicks on both buttons to onViewClicked. If a
 * required view is missing or has the wrong type, the lookup fails instead of leaving a null
 * field. unbind reverses all of this and may run once per binding.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class CommonDialogFragment_ViewBinding implements Unbinder {
  private CommonDialogFragment target;

  /**
   * Held so that unbind can remove the left button's listener.
   */
  private View view2131296491;

  /**
   * Held so that unbind can remove the right button's listener.
   */
  private View view2131296489;

  @UiThread
  public CommonDialogFragment_ViewBinding(final CommonDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvDialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'tvDialogContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_left_btn, "field 'dialogLeftBtn' and method 'onViewClicked'");
    target.dialogLeftBtn = Utils.castView(view, R.id.dialog_left_btn, "field 'dialogLeftBtn'", TextView.class);
    view2131296491 = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_right_btn, "field 'dialogRightBtn' and method 'onViewClicked'");
    target.dialogRightBtn = Utils.castView(view, R.id.dialog_right_btn, "field 'dialogRightBtn'", TextView.class);
    view2131296489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonDialogFragment target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogContent = null;
    target.dialogLeftBtn = null;
    target.dialogRightBtn = null;
    target.dialogTitle = null;
    target.line = null;

    // The anonymous listeners capture the fragment, so removing them drops that reference after
    // unbinding.
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
    view2131296489.setOnClickListener(null);
    view2131296489 = null;
  }
}
