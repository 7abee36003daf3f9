/*
 * Connects a FirstInstallDialogFragment to its layout. The title and both content views are stored
 * in fields. The agree and disagree views are stored in fields too and send their clicks to
 * onViewClicked. unbind nulls all five fields, removes both listeners, and throws if it has
 * already run.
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

public class FirstInstallDialogFragment_ViewBinding implements Unbinder {
  private FirstInstallDialogFragment target;

  /**
   * The agree view, held so unbind can remove its listener.
   */
  private View view2131297553;

  /**
   * The disagree view, held for the same reason.
   */
  private View view2131297329;

  @UiThread
  public FirstInstallDialogFragment_ViewBinding(final FirstInstallDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.dialogContent01 = Utils.findRequiredViewAsType(source, R.id.dialog_content01, "field 'dialogContent01'", TextView.class);
    target.dialogContent02 = Utils.findRequiredViewAsType(source, R.id.dialog_content02, "field 'dialogContent02'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onViewClicked'");
    target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    view2131297553 = view;
    // Debounced, so a fast double tap on agree does not save the setting and show WelcomeFragment
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_agree, "field 'tvNotAgree' and method 'onViewClicked'");
    target.tvNotAgree = Utils.castView(view, R.id.tv_not_agree, "field 'tvNotAgree'", TextView.class);
    view2131297329 = view;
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
    FirstInstallDialogFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.dialogContent01 = null;
    target.dialogContent02 = null;
    target.tvAgree = null;
    target.tvNotAgree = null;

    // The listeners capture the fragment, so they are removed to release it.
    view2131297553.setOnClickListener(null);
    view2131297553 = null;
    view2131297329.setOnClickListener(null);
    view2131297329 = null;
  }
}
