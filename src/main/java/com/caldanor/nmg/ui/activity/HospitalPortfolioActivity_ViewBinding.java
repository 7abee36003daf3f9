/*
 * Wires three views of HospitalPortfolioActivity from a root view into the activity's fields, and
 * clears them again. The constructor looks up the list, the back button and the refresh layout by
 * id, and unbind nulls those same three fields. Because of this, unbind must come after
 * construction and may run only once.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HospitalPortfolioActivity_ViewBinding implements Unbinder {
  private HospitalPortfolioActivity target;

  @UiThread
  public HospitalPortfolioActivity_ViewBinding(HospitalPortfolioActivity target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ibBack'", ImageButton.class);
    target.swipRefresh = Utils.findRequiredViewAsType(source, R.id.swipRefresh, "field 'swipRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HospitalPortfolioActivity target = this.target;
    // A second unbind finds target already null and throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.ibBack = null;
    target.swipRefresh = null;
  }
}
