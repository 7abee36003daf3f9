/*
 * Butter Knife binding for CloudVideoListActivity: the constructor finds the three annotated views
 * in the given root and assigns them to the activity's fields, and unbind clears them again.
 */
package com.caldanor.nmg.cloud.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class CloudVideoListActivity_ViewBinding implements Unbinder {
  private CloudVideoListActivity target;

  @UiThread
  public CloudVideoListActivity_ViewBinding(CloudVideoListActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the exception thrown when the view is missing or has the
    // wrong type.
    target.rvCloudVideo = Utils.findRequiredViewAsType(source, R.id.rv_cloud_video_list, "field 'rvCloudVideo'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudVideoListActivity target = this.target;
    // The target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvCloudVideo = null;
    target.tvTitle = null;
    target.back = null;
  }
}
