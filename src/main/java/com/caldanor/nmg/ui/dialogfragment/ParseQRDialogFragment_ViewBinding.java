/*
 * Wires the QR dialog's views to the fragment's fields and click handler. The constructor looks up
 * each view by id in the inflated layout, stores it in the fragment, and gives the four buttons
 * debounced listeners that all forward to onViewClicked, which tells them apart by view id. unbind
 * clears the fields and listeners and may be called once; a second call throws.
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

public class ParseQRDialogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what marks the bindings as already cleared.
   */
  private ParseQRDialogFragment target;

  /**
   * The button views are kept here as well so unbind can detach their listeners after the
   * fragment's fields are nulled.
   */
  private View albumChoiceView;

  private View takePhotosView;

  private View cancelView;

  private View btn3View;

  @UiThread
  public ParseQRDialogFragment_ViewBinding(ParseQRDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout; the description names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_album_choice, "field 'albumChoiceTv' and method 'onViewClicked'");
    target.albumChoiceTv = Utils.castView(view, R.id.tv_album_choice, "field 'albumChoiceTv'", TextView.class);
    albumChoiceView = view;
    // The debouncing listener ignores a click that arrives while an earlier click is still
    // pending, so one tap cannot run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_take_photos, "field 'takePhotosTv' and method 'onViewClicked'");
    target.takePhotosTv = Utils.castView(view, R.id.tv_take_photos, "field 'takePhotosTv'", TextView.class);
    takePhotosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancelTv' and method 'onViewClicked'");
    target.cancelTv = Utils.castView(view, R.id.tv_cancel, "field 'cancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The dividers only need a field, so no listener or stored view is kept for them.
    target.dividerLineTop = Utils.findRequiredViewAsType(source, R.id.divider_line_top, "field 'dividerLineTop'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_btn_3, "field 'btn3' and method 'onViewClicked'");
    target.btn3 = Utils.castView(view, R.id.tv_btn_3, "field 'btn3'", TextView.class);
    btn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.dividerLine3 = Utils.findRequiredViewAsType(source, R.id.divider_line_3, "field 'dividerLine3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParseQRDialogFragment target = this.target;
    // Guards against a second unbind, which would otherwise find the stored views already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumChoiceTv = null;
    target.takePhotosTv = null;
    target.cancelTv = null;
    target.dividerLineTop = null;
    target.btn3 = null;
    target.dividerLine3 = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // listeners.
    albumChoiceView.setOnClickListener(null);
    albumChoiceView = null;
    takePhotosView.setOnClickListener(null);
    takePhotosView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
  }
}
