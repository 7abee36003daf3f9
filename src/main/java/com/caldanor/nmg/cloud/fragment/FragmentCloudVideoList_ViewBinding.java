/*
 * Binds the video list fragment's single RecyclerView field from the inflated view and clears it
 * on unbind. A second unbind throws, because the target is cleared on the first call. There are no
 * listeners to remove.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class FragmentCloudVideoList_ViewBinding implements Unbinder {
  private FragmentCloudVideoList target;

  @UiThread
  public FragmentCloudVideoList_ViewBinding(FragmentCloudVideoList target, View source) {
    this.target = target;

    // Throws when the layout lacks rv_cloud_video_list or that view is not a RecyclerView.
    target.rvCloudVideo = Utils.findRequiredViewAsType(source, R.id.rv_cloud_video_list, "field 'rvCloudVideo'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCloudVideoList target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCloudVideo = null;
  }
}
