/*
 * Finds the list fragment's three views in the inflated layout and assigns them to its fields,
 * failing with a message naming the field if a view is missing or of the wrong type.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.caldanor.nmg.view.HealthCodeLoadContainer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CloudOfficeDoctorListFragment_ViewBinding implements Unbinder {
  private CloudOfficeDoctorListFragment target;

  @UiThread
  public CloudOfficeDoctorListFragment_ViewBinding(CloudOfficeDoctorListFragment target,
      View source) {
    this.target = target;

    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SmartRefreshLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.loadContainer = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.health_code_load_container, "field 'loadContainer'", HealthCodeLoadContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudOfficeDoctorListFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.rvList = null;
    target.loadContainer = null;
  }
}
