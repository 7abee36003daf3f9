/*
 * Connects a DisclaimerDialogFragment to its layout. The two content views, the title, the line
 * and both buttons are stored in fields, and clicks on the sure button and the call view go to
 * onViewClicked. The cancel button is bound as a field only, with no listener. The call view gets
 * a listener but no field. unbind clears the fields and both listeners and throws if called a
 * second time.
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

public class DisclaimerDialogFragment_ViewBinding implements Unbinder {
  private DisclaimerDialogFragment target;

  /**
   * The sure button, held so unbind can remove its listener.
   */
  private View view2131296492;

  /**
   * The call view, held for the same reason because the fragment keeps no field for it.
   */
  private View view2131296477;

  @UiThread
  public DisclaimerDialogFragment_ViewBinding(final DisclaimerDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvDialogContent01 = Utils.findRequiredViewAsType(source, R.id.dialog_content01, "field 'tvDialogContent01'", TextView.class);
    target.tvDialogContent02 = Utils.findRequiredViewAsType(source, R.id.dialog_content02, "field 'tvDialogContent02'", TextView.class);
    target.dialogCancelBtn = Utils.findRequiredViewAsType(source, R.id.dialog_cancel_btn, "field 'dialogCancelBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_sure_btn, "field 'dialogSureBtn' and method 'onViewClicked'");
    target.dialogSureBtn = Utils.castView(view, R.id.dialog_sure_btn, "field 'dialogSureBtn'", TextView.class);
    view2131296492 = view;
    // Debounced, so a quick double tap does not run the dismiss-and-save branch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.dialog_call, "method 'onViewClicked'");
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisclaimerDialogFragment target = this.target;
    // Guards against a second unbind, which would otherwise clear fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogContent01 = null;
    target.tvDialogContent02 = null;
    target.dialogCancelBtn = null;
    target.dialogSureBtn = null;
    target.dialogTitle = null;
    target.line = null;

    // Removing the listeners releases the fragment they capture.
    view2131296492.setOnClickListener(null);
    view2131296492 = null;
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
  }
}
