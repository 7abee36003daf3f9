/*
 * Binds the single RecyclerView of HealthMallFunFragment's layout to its mallFunRecyclerView field
 * and clears that field again on unbind.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class HealthMallFunFragment_ViewBinding implements Unbinder {
  private HealthMallFunFragment target;

  @UiThread
  public HealthMallFunFragment_ViewBinding(HealthMallFunFragment target, View source) {
    this.target = target;

    target.mallFunRecyclerView = Utils.findRequiredViewAsType(source, R.id.mall_fun_recycler_view, "field 'mallFunRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthMallFunFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the field releases the view, and the null target above makes any later unbind call
    // throw.
    target.mallFunRecyclerView = null;
  }
}
