/*
 * Binds VersionUpdateDialogFragment's content, title and close-button fields, and sends clicks on
 * the close and confirm buttons to its onViewClicked. The close button is both a field and a click
 * source, so one lookup serves both. The confirm button is only a click source and is kept in a
 * field of this class alone. unbind nulls the fragment's fields and then removes both listeners,
 * and it throws if it is called twice.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class VersionUpdateDialogFragment_ViewBinding implements Unbinder {

  private VersionUpdateDialogFragment target;

  private View viewCancelBtn;

  private View viewConfirmBtn;

  @UiThread
  public VersionUpdateDialogFragment_ViewBinding(VersionUpdateDialogFragment target, View source) {
    this.target = target;

    View view;
    target.tvDialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'tvDialogContent'", TextView.class);
    // A single findRequiredView is followed by castView, so the same view receives both the field
    // and the listener. castView throws if that view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.dialog_cancel_btn, "field 'dialogCancelBtn' and method 'onViewClicked'");
    target.dialogCancelBtn = Utils.castView(view, R.id.dialog_cancel_btn, "field 'dialogCancelBtn'", ImageView.class);
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener holds the fragment through the captured constructor parameter until unbind
        // removes the listener.
        target.onViewClicked(v);
      }
    });
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_confirm_btn, "method 'onViewClicked'");
    viewConfirmBtn = view;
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
    // The local copy keeps the fragment reachable for clearing its fields after this.target is set
    // to null.
    VersionUpdateDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDialogContent = null;
    target.dialogCancelBtn = null;
    target.dialogTitle = null;

    // Removing the listeners releases the fragment from these views, because the anonymous
    // listeners still reference it.
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewConfirmBtn.setOnClickListener(null);
    viewConfirmBtn = null;
  }
}
