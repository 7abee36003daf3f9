/*
 * Binds the views of HealthCodeFragment's layout into the fragment's fields and sends clicks on
 * three of them to its viewClick method. The constructor looks up each view by id under the given
 * root view and stores it on the fragment. It keeps the three clickable views in its own fields so
 * that unbind can detach their listeners later. unbind can run only once: it clears every field on
 * the fragment, then clears the listeners, and a second call throws.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class HealthCodeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings are already cleared and guards
   * against a second unbind.
   */
  private HealthCodeFragment target;

  /**
   * Kept here, apart from the fragment's field, so that unbind can still reach the view to remove
   * its click listener after the fragment's field has been cleared.
   */
  private View tvAddFamilyView;

  private View tvShowFamilyView;

  private View tvHealthInfoApplyView;

  @UiThread
  public HealthCodeFragment_ViewBinding(final HealthCodeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception whose message includes the quoted description
    // if the id is missing from the layout or the view has a different type, so layout changes
    // surface here at bind time.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvIdcard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tvIdcard'", TextView.class);
    target.ivHealthCode = Utils.findRequiredViewAsType(source, R.id.iv_health_code, "field 'ivHealthCode'", ImageView.class);
    target.tvShowName = Utils.findRequiredViewAsType(source, R.id.tv_show_name, "field 'tvShowName'", TextView.class);
    target.tvRelationType = Utils.findRequiredViewAsType(source, R.id.tv_relation_type, "field 'tvRelationType'", TextView.class);
    // The view is found once and then cast, because the same instance is needed both for the typed
    // field and for the click listener below.
    view = Utils.findRequiredView(source, R.id.tv_add_family, "field 'tvAddFamily' and method 'viewClick'");
    target.tvAddFamily = Utils.castView(view, R.id.tv_add_family, "field 'tvAddFamily'", TextView.class);
    tvAddFamilyView = view;
    // Butter Knife's debouncing listener drops a second click that arrives before the main thread
    // has handled the first, so a double tap calls viewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_show_family, "field 'tvShowFamily' and method 'viewClick'");
    target.tvShowFamily = Utils.castView(view, R.id.tv_show_family, "field 'tvShowFamily'", TextView.class);
    tvShowFamilyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_health_info_apply, "field 'tvHealthInfoApply' and method 'viewClick'");
    target.tvHealthInfoApply = Utils.castView(view, R.id.tv_health_info_apply, "field 'tvHealthInfoApply'", TextView.class);
    tvHealthInfoApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // These last three views get no listener, so unbind has no clickable view to detach for them.
    target.expandedImageView = Utils.findRequiredViewAsType(source, R.id.expanded_image, "field 'expandedImageView'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.rvLayoutBg = Utils.findRequiredViewAsType(source, R.id.rv_layout_bg, "field 'rvLayoutBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthCodeFragment target = this.target;
    // The field is cleared before the views are released, so a repeated call hits this check
    // instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvIdcard = null;
    target.ivHealthCode = null;
    target.tvShowName = null;
    target.tvRelationType = null;
    target.tvAddFamily = null;
    target.tvShowFamily = null;
    target.tvHealthInfoApply = null;
    target.expandedImageView = null;
    target.container = null;
    target.rvLayoutBg = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, which would
    // otherwise stay reachable through the views.
    tvAddFamilyView.setOnClickListener(null);
    tvAddFamilyView = null;
    tvShowFamilyView.setOnClickListener(null);
    tvShowFamilyView = null;
    tvHealthInfoApplyView.setOnClickListener(null);
    tvHealthInfoApplyView = null;
  }
}
