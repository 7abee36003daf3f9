/*
 * Connects the ten view fields of AuthHealthInfoActivity to views found by id in a source view,
 * and clears them on unbind. The constructor fills every field with a type-checked lookup. ivNote
 * is looked up as a TextView, matching the type declared for that field. unbind nulls all ten
 * fields and drops the target reference, so calling it a second time throws IllegalStateException.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;

public class AuthHealthInfoActivity_ViewBinding implements Unbinder {
  private AuthHealthInfoActivity target;

  @UiThread
  public AuthHealthInfoActivity_ViewBinding(AuthHealthInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or the found view is not an instance of
    // the given class. That makes a layout mismatch fail at bind time rather than later.
    target.tvAuth = Utils.findRequiredViewAsType(source, R.id.tv_auth, "field 'tvAuth'", TextView.class);
    target.tvHealthyCard = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_healthy_card, "field 'tvHealthyCard'", TextView.class);
    target.tvNote = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_note, "field 'tvNote'", TextView.class);
    target.ivNote = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.iv_note, "field 'ivNote'", TextView.class);
    target.llScanSuccess = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.ll_scan_success, "field 'llScanSuccess'", LinearLayout.class);
    target.ivFamilyHeader = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.iv_family_header, "field 'ivFamilyHeader'", ImageView.class);
    target.tvFamilyName = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_family_name, "field 'tvFamilyName'", TextView.class);
    target.tvFamilyIdcard = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_family_idcard, "field 'tvFamilyIdcard'", TextView.class);
    target.tvFamilyType = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_family_type, "field 'tvFamilyType'", TextView.class);
    target.tvFamilyGender = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_family_gender, "field 'tvFamilyGender'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable while its fields are cleared after this.target
    // has been set to null.
    AuthHealthInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAuth = null;
    target.tvHealthyCard = null;
    target.tvNote = null;
    target.ivNote = null;
    target.llScanSuccess = null;
    target.ivFamilyHeader = null;
    target.tvFamilyName = null;
    target.tvFamilyIdcard = null;
    target.tvFamilyType = null;
    target.tvFamilyGender = null;
  }
}
