/*
 * Fills the region picker's RecyclerView and back button fields by id when constructed, and clears
 * both fields when unbound. This class adds no listeners, so unbinding only drops the view
 * references.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class SelectModelCityActivity_ViewBinding implements Unbinder {
  private SelectModelCityActivity target;

  @UiThread
  public SelectModelCityActivity_ViewBinding(SelectModelCityActivity target, View source) {
    this.target = target;

    target.rvCities = Utils.findRequiredViewAsType(source, R.id.rv_city_list, "field 'rvCities'", RecyclerView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.back, "field 'ibBack'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectModelCityActivity target = this.target;
    // A second unbind finds target null and throws, so the same binding cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCities = null;
    target.ibBack = null;
  }
}
