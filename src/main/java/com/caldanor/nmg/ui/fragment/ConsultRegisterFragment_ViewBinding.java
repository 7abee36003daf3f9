/*
 * Binds ConsultRegisterFragment's single RecyclerView by id and clears it again on unbind, which
 * throws if called a second time.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;

public class ConsultRegisterFragment_ViewBinding implements Unbinder {
  private ConsultRegisterFragment target;

  @UiThread
  public ConsultRegisterFragment_ViewBinding(ConsultRegisterFragment target, View source) {
    this.target = target;

    // The unqualified R is com.caldanor.qingcheng.R, the class the fragment's @BindView uses. The
    // call throws if the view is missing or is not a RecyclerView.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultRegisterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
  }
}
