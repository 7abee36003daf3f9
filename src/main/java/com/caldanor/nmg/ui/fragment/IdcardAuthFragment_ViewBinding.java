/*
 * Binds the views of IdcardAuthFragment's layout into its fields and sends clicks on the confirm
 * button, both card images and the back button to its viewClick method. Each clickable view is
 * also kept in a field here so that unbind can remove its listener. unbind clears the fragment's
 * fields first, then the four listeners, and throws if it is called again.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class IdcardAuthFragment_ViewBinding implements Unbinder {
  private IdcardAuthFragment target;

  /**
   * One field per clickable view; they are needed even where the fragment also holds the view,
   * because unbind clears the fragment's fields before it detaches the listeners.
   */
  private View confirmClickView;

  private View ivIdcardFrontClickView;

  private View ivIdcardVersoClickView;

  private View ivBackClickView;

  @UiThread
  public IdcardAuthFragment_ViewBinding(final IdcardAuthFragment target, View source) {
    this.target = target;

    View view;
    target.svIdcard = Utils.findRequiredViewAsType(source, R.id.sv_idcard, "field 'svIdcard'", ScrollView.class);
    target.realNameEt = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'realNameEt'", EditText.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, R.id.et_idcard, "field 'idCardEt'", EditText.class);
    // Found once and cast, so that the same instance serves as the confirmAndSubmit field and as
    // the click target.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'confirmAndSubmit' and method 'viewClick'");
    target.confirmAndSubmit = Utils.castView(view, R.id.tv_confirm, "field 'confirmAndSubmit'", TextView.class);
    confirmClickView = view;
    // The debouncing listener drops a repeat click that arrives before the main thread has handled
    // the first, so a double tap on confirm submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.tvAuthServiceDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_auth_service_desc_1, "field 'tvAuthServiceDesc1'", TextView.class);
    target.tvAuthServiceDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_auth_service_desc_2, "field 'tvAuthServiceDesc2'", TextView.class);
    target.tvTwoColor = Utils.findRequiredViewAsType(source, R.id.tv_two_color, "field 'tvTwoColor'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_idcard_front, "field 'ivIdcardFront' and method 'viewClick'");
    target.ivIdcardFront = Utils.castView(view, R.id.iv_idcard_front, "field 'ivIdcardFront'", ImageView.class);
    ivIdcardFrontClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_idcard_verso, "field 'ivIdcardVerso' and method 'viewClick'");
    target.ivIdcardVerso = Utils.castView(view, R.id.iv_idcard_verso, "field 'ivIdcardVerso'", ImageView.class);
    ivIdcardVersoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // The back button has no field on the fragment and is bound only for its click, so its
    // description names the method alone.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'viewClick'");
    ivBackClickView = view;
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
    IdcardAuthFragment target = this.target;
    // A null target means unbind has already run, so a second call throws instead of touching
    // views that have been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svIdcard = null;
    target.realNameEt = null;
    target.idCardEt = null;
    target.confirmAndSubmit = null;
    target.tvAuthServiceDesc1 = null;
    target.tvAuthServiceDesc2 = null;
    target.tvTwoColor = null;
    target.ivIdcardFront = null;
    target.ivIdcardVerso = null;

    // Removing each listener drops the anonymous class's reference to the fragment, which the view
    // would otherwise keep reachable.
    confirmClickView.setOnClickListener(null);
    confirmClickView = null;
    ivIdcardFrontClickView.setOnClickListener(null);
    ivIdcardFrontClickView = null;
    ivIdcardVersoClickView.setOnClickListener(null);
    ivIdcardVersoClickView = null;
    ivBackClickView.setOnClickListener(null);
    ivBackClickView = null;
  }
}
