/*
 * Connects the doctor filter fragment to its layout. The constructor fills the fragment's root,
 * title, tab list and pager fields, and sends clicks on the two right-hand title views and the
 * back view to the fragment's onClick. unbind clears those fields and listeners once, and throws
 * if it is called again.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class CloudOfficeDoctorFilterFragment_ViewBinding implements Unbinder {
  private CloudOfficeDoctorFilterFragment target;

  /**
   * The three click views are kept so unbind can detach their listeners after the fragment's
   * fields are nulled.
   */
  private View rightOneView;

  private View rightTwoView;

  private View backView;

  @UiThread
  public CloudOfficeDoctorFilterFragment_ViewBinding(
      final CloudOfficeDoctorFilterFragment target, View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    target.tvLeftTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvLeftTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right_1_view, "field 'tvRight1Title' and method 'onClick'");
    target.tvRight1Title = Utils.castView(view, R.id.tv_right_1_view, "field 'tvRight1Title'", TextView.class);
    rightOneView = view;
    // Debounced so rapid repeated taps do not reach onClick twice; onClick picks its action by
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_2_view, "field 'tvRight2View' and method 'onClick'");
    target.tvRight2View = Utils.castView(view, R.id.tv_right_2_view, "field 'tvRight2View'", TextView.class);
    rightTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rvTab = Utils.findRequiredViewAsType(source, R.id.rv_tab, "field 'rvTab'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // The back view is looked up only to receive clicks and has no field on the fragment, so
    // unbind has no field to clear for it. Unlike the other ids here, its id comes from the
    // qingcheng R class.
    view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudOfficeDoctorFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.tvLeftTitle = null;
    target.tvRight1Title = null;
    target.tvRight2View = null;
    target.rvTab = null;
    target.viewPager = null;

    rightOneView.setOnClickListener(null);
    rightOneView = null;
    rightTwoView.setOnClickListener(null);
    rightTwoView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
