/*
 * Connects ShowStatusFragment to its inflated layout. The constructor looks up each required id in
 * source, stores the view into the fragment's public fields, and routes taps on the six clickable
 * views to target.viewClick. unbind undoes this: it clears the fragment fields, removes every
 * listener and drops its own references. It must be called at most once per binding.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class ShowStatusFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; unbind sets it to null and uses that to detect a second call.
   */
  private ShowStatusFragment target;

  /**
   * Each clickable view is kept here so unbind can remove its listener. The two call rows have no
   * fragment field, so these are their only references.
   */
  private View viewLoadingBack;

  private View viewFailBack;

  private View viewFailReturn;

  private View viewBack;

  private View viewFailCall;

  private View viewLoadingCall;

  @UiThread
  public ShowStatusFragment_ViewBinding(final ShowStatusFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted description names the field in that error.
    target.llLoading = Utils.findRequiredViewAsType(source, R.id.ll_loading_status, "field 'llLoading'", RelativeLayout.class);
    target.llFail = Utils.findRequiredViewAsType(source, R.id.ll_fail_status, "field 'llFail'", RelativeLayout.class);
    target.tvLoadingTitle = Utils.findRequiredViewAsType(source, R.id.tv_status_title, "field 'tvLoadingTitle'", TextView.class);
    target.tvLoadingContent = Utils.findRequiredViewAsType(source, R.id.tv_status_content, "field 'tvLoadingContent'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks the type.
    view = Utils.findRequiredView(source, R.id.tv_loading_back, "field 'tvLoadingBack' and method 'viewClick'");
    target.tvLoadingBack = Utils.castView(view, R.id.tv_loading_back, "field 'tvLoadingBack'", TextView.class);
    viewLoadingBack = view;
    // A DebouncingOnClickListener ignores a click that follows another before the main thread runs
    // its next posted task, so a double tap can't start two dials or screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.tvFailTitle = Utils.findRequiredViewAsType(source, R.id.tv_fail_title, "field 'tvFailTitle'", TextView.class);
    target.tvFailContent = Utils.findRequiredViewAsType(source, R.id.tv_fail_content, "field 'tvFailContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_fail_back, "field 'tvFailBack' and method 'viewClick'");
    target.tvFailBack = Utils.castView(view, R.id.tv_fail_back, "field 'tvFailBack'", TextView.class);
    viewFailBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_fail_return, "field 'tvFailReturn' and method 'viewClick'");
    target.tvFailReturn = Utils.castView(view, R.id.tv_fail_return, "field 'tvFailReturn'", TextView.class);
    viewFailReturn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'viewClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // The call rows bind only the click method, so there is no castView step and no fragment
    // field.
    view = Utils.findRequiredView(source, R.id.ll_fail_call, "method 'viewClick'");
    viewFailCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_loading_call, "method 'viewClick'");
    viewLoadingCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowStatusFragment target = this.target;
    // A second unbind throws here instead of failing on the listener fields, which are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, fragment code that touches these fields gets null.
    target.llLoading = null;
    target.llFail = null;
    target.tvLoadingTitle = null;
    target.tvLoadingContent = null;
    target.tvLoadingBack = null;
    target.tvFailTitle = null;
    target.tvFailContent = null;
    target.tvFailBack = null;
    target.tvFailReturn = null;
    target.ivBack = null;

    // Removing each listener lets a view that outlives the binding stop holding the fragment
    // through the listener's captured target.
    viewLoadingBack.setOnClickListener(null);
    viewLoadingBack = null;
    viewFailBack.setOnClickListener(null);
    viewFailBack = null;
    viewFailReturn.setOnClickListener(null);
    viewFailReturn = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewFailCall.setOnClickListener(null);
    viewFailCall = null;
    viewLoadingCall.setOnClickListener(null);
    viewLoadingCall = null;
  }
}
