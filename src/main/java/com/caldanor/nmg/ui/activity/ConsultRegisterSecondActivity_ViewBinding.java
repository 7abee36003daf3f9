/*
 * Connects rvList, ibBack and tvHospitalName of ConsultRegisterSecondActivity to views found by id
 * under a given root, and clears them on unbind. A missing or mistyped view makes the constructor
 * throw. The first unbind nulls the held activity, so a second call throws IllegalStateException.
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

public class ConsultRegisterSecondActivity_ViewBinding implements Unbinder {
  private ConsultRegisterSecondActivity target;

  @UiThread
  public ConsultRegisterSecondActivity_ViewBinding(ConsultRegisterSecondActivity target,
      View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ibBack'", ImageButton.class);
    target.tvHospitalName = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_hospital_name, "field 'tvHospitalName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultRegisterSecondActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.ibBack = null;
    target.tvHospitalName = null;
  }
}
