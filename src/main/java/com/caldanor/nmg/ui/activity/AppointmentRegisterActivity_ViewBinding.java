/*
 * Binds the four view fields of AppointmentRegisterActivity to views looked up by id in a source
 * view, and clears them again on unbind. The constructor assigns every field. unbind nulls them
 * and drops the target, so a second call finds target already null and throws
 * IllegalStateException.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * AppointmentRegisterActivity的ViewBinding类，用于与该Activity对应的布局文件进行绑定。
 */
public class AppointmentRegisterActivity_ViewBinding implements Unbinder {
  private AppointmentRegisterActivity target;

  @UiThread
  public AppointmentRegisterActivity_ViewBinding(AppointmentRegisterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class. The quoted field name is used in that error message.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ibBack'", ImageButton.class);
    target.swipRefresh = Utils.findRequiredViewAsType(source, R.id.swipRefresh, "field 'swipRefresh'", SmartRefreshLayout.class);
    target.tvAppointTip = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_appointment_tip, "field 'tvAppointTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.ibBack = null;
    target.swipRefresh = null;
    target.tvAppointTip = null;
  }
}
