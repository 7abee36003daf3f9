/*
 * Looks up KeySpecialitiesActivity's list, right-side text, back button and select icon by id in a
 * root view, and stores them in the activity's public fields. initView then uses these fields to
 * attach listeners and the adapter. unbind nulls the same four fields and may run only once.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class KeySpecialitiesActivity_ViewBinding implements Unbinder {
  private KeySpecialitiesActivity target;

  @UiThread
  public KeySpecialitiesActivity_ViewBinding(KeySpecialitiesActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_hospital, "field 'mRecyclerView'", RecyclerView.class);
    target.base_right = Utils.findRequiredViewAsType(source, R.id.base_right, "field 'base_right'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.back, "field 'back'", ImageButton.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeySpecialitiesActivity target = this.target;
    // Target is cleared before the fields, so a repeat call throws here rather than touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.base_right = null;
    target.back = null;
    target.iv_select = null;
  }
}
