/*
 * Assigns ShareQrCodeFragment's three view fields from the source tree and sets them back to null
 * in unbind. No listeners are attached, so the binding holds nothing but the target.
 */
package com.caldanor.nmg.ui.dialogfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class ShareQrCodeFragment_ViewBinding implements Unbinder {

  private ShareQrCodeFragment target;

  @UiThread
  public ShareQrCodeFragment_ViewBinding(ShareQrCodeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a mismatched layout fails here instead of later in the fragment.
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrCode'", ImageView.class);
    target.tvQrName = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_name, "field 'tvQrName'", TextView.class);
    target.tvEntrance = Utils.findRequiredViewAsType(source, R.id.tv_entrance, "field 'tvEntrance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, and the null check
    // makes a second unbind throw.
    ShareQrCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivQrCode = null;
    target.tvQrName = null;
    target.tvEntrance = null;
  }
}
