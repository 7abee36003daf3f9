/*
 * Wires the protocol dialog's views to the fragment's fields. The constructor finds the title and
 * two content views, then the agree and disagree buttons, whose debounced listeners forward to
 * onViewClicked; unbind nulls the fields, detaches the listeners, and may be called once.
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

public class ProtocolChangeFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees this and throws.
   */
  private ProtocolChangeFragment target;

  /**
   * Kept so unbind can remove the agree button's listener after the fragment's field is cleared.
   */
  private View tvAgreeView;

  private View tvNotAgreeView;

  @UiThread
  public ProtocolChangeFragment_ViewBinding(ProtocolChangeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing from the layout, naming the field in the error.
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'dialogTitle'", TextView.class);
    target.dialogContent01 = Utils.findRequiredViewAsType(source, R.id.dialog_content01, "field 'dialogContent01'", TextView.class);
    target.dialogContent02 = Utils.findRequiredViewAsType(source, R.id.dialog_content02, "field 'dialogContent02'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_agree, "field 'tvAgree' and method 'onViewClicked'");
    target.tvAgree = Utils.castView(view, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    tvAgreeView = view;
    // Debounced so a quick double tap on agree or disagree runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_agree, "field 'tvNotAgree' and method 'onViewClicked'");
    target.tvNotAgree = Utils.castView(view, R.id.tv_not_agree, "field 'tvNotAgree'", TextView.class);
    tvNotAgreeView = view;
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
    ProtocolChangeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.dialogContent01 = null;
    target.dialogContent02 = null;
    target.tvAgree = null;
    target.tvNotAgree = null;

    // Detaching the listeners drops their references to the fragment.
    tvAgreeView.setOnClickListener(null);
    tvAgreeView = null;
    tvNotAgreeView.setOnClickListener(null);
    tvNotAgreeView = null;
  }
}
