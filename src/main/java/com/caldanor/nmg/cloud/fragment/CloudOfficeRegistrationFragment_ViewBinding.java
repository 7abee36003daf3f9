/*
 * Connects the registration fragment to its layout: finds six views and assigns them to its
 * fields, and routes clicks on the record button and the back button to the fragment's onClick
 * through debouncing listeners. The two clicked views are kept so unbind can remove their
 * listeners after clearing the fields, and a second unbind throws.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CloudOfficeRegistrationFragment_ViewBinding implements Unbinder {
  private CloudOfficeRegistrationFragment target;

  private View rightViewClick;

  private View backViewClick;

  @UiThread
  public CloudOfficeRegistrationFragment_ViewBinding(
      final CloudOfficeRegistrationFragment target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
    // The record button is looked up once and used both for the tvRight2Title field and as a click
    // target, which is why the error text names both uses.
    view = Utils.findRequiredView(source, R.id.tv_right_2_view, "field 'tvRight2Title' and method 'onClick'");
    target.tvRight2Title = Utils.castView(view, R.id.tv_right_2_view, "field 'tvRight2Title'", TextView.class);
    rightViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SmartRefreshLayout.class);
    target.loadContainer = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.health_code_load_container, "field 'loadContainer'", HealthCodeLoadContainer.class);
    // The back view has no field in the fragment; this reference exists only so unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
    backViewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudOfficeRegistrationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.tvTitle = null;
    target.tvRight2Title = null;
    target.rvList = null;
    target.swipeRefresh = null;
    target.loadContainer = null;

    rightViewClick.setOnClickListener(null);
    rightViewClick = null;
    backViewClick.setOnClickListener(null);
    backViewClick = null;
  }
}
