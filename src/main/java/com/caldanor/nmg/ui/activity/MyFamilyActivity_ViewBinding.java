/*
 * Binds MyFamilyActivity's three view fields from the given root view and clears them again. The
 * constructor looks up each view by id and requires it to exist with the expected type; unbind
 * nulls the fields and can run only once.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class MyFamilyActivity_ViewBinding implements Unbinder {
  private MyFamilyActivity target;

  @UiThread
  public MyFamilyActivity_ViewBinding(MyFamilyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name identifies the field in that error.
    target.rvFamilyMember = Utils.findRequiredViewAsType(source, R.id.rv_family_member, "field 'rvFamilyMember'", RecyclerView.class);
    target.tvAddFamilymember = Utils.findRequiredViewAsType(source, R.id.tv_add_familymember, "field 'tvAddFamilymember'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFamilyActivity target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFamilyMember = null;
    target.tvAddFamilymember = null;
    target.tvNoData = null;
  }
}
