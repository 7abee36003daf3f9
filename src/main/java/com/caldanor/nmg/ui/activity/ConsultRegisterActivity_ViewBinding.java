/*
 * Connects the three view fields of ConsultRegisterActivity to views found by id under a given
 * root, and disconnects them again. The constructor fills ibBack, tb_top and mViewPager. unbind
 * works once: it nulls the held activity first and then the three fields, so a second call throws
 * IllegalStateException.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class ConsultRegisterActivity_ViewBinding implements Unbinder {
  private ConsultRegisterActivity target;

  @UiThread
  public ConsultRegisterActivity_ViewBinding(ConsultRegisterActivity target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, if the id is absent or the view has the wrong
    // type.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ibBack'", ImageButton.class);
    target.tb_top = Utils.findRequiredViewAsType(source, R.id.tb_top, "field 'tb_top'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsultRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibBack = null;
    target.tb_top = null;
    target.mViewPager = null;
  }
}
