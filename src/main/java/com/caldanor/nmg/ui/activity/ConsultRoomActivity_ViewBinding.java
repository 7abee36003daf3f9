/*
 * Connects rvList and ibBack of ConsultRoomActivity to views found by id under a given root, and
 * nulls them on unbind. A missing or mistyped view makes the constructor throw, and a repeated
 * unbind throws IllegalStateException.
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

public class ConsultRoomActivity_ViewBinding implements Unbinder {
  private ConsultRoomActivity target;

  @UiThread
  public ConsultRoomActivity_ViewBinding(ConsultRoomActivity target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ibBack'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a second call fail at the null check.
    this.target = null;

    target.rvList = null;
    target.ibBack = null;
  }
}
