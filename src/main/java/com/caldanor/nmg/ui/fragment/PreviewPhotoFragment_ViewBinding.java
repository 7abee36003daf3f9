/*
 * Attaches PreviewPhotoFragment's views and handlers by resource id. The constructor looks up each
 * view in source, stores the three annotated fields on the target, and routes clicks on five views
 * plus the pager's three page callbacks to the fragment's methods. It keeps its own reference to
 * every view that got a listener so unbind() can detach them. unbind() may be called once; a
 * second call throws because target is already null.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class PreviewPhotoFragment_ViewBinding implements Unbinder {
  private PreviewPhotoFragment target;

  /**
   * The pager view, kept so that unbind() can remove both its click listener and
   * pageChangeListener.
   */
  private View pageView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  private View topCheckView;

  private View topBackView;

  private View bottomFinishView;

  private View bottomLayoutView;

  @UiThread
  public PreviewPhotoFragment_ViewBinding(final PreviewPhotoFragment target,
      View source) {
    this.target = target;

    View view;
    target.bottomNum = Utils.findRequiredViewAsType(source, R.id.bottom_num, "field 'bottomNum'", TextView.class);
    // findRequiredView throws if the id is missing from source and puts this description in the
    // message. The pager carries a field, a click handler and three page callbacks, and all of
    // them are listed here.
    view = Utils.findRequiredView(source, R.id.preview_viewpager, "field 'previewViewpager', method 'onViewClicked', method 'onPageSelected', method 'onPageStateChanged', and method 'onPageStateChanged'");
    target.previewViewpager = Utils.castView(view, R.id.preview_viewpager, "field 'previewViewpager'", ViewPager.class);
    pageView = view;
    // ButterKnife's DebouncingOnClickListener drops a tap that arrives in the same frame as one
    // already dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two onPageStateChanged overloads are told apart by their parameters: one argument for
    // scroll-state changes, three for scroll progress.
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int p0) {
        target.onPageStateChanged(p0);
      }

      @Override
      public void onPageScrolled(int p0, float p1, int p2) {
        target.onPageStateChanged(p0, p1, p2);
      }

      @Override
      public void onPageSelected(int p0) {
        target.onPageSelected(p0);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
    view = Utils.findRequiredView(source, R.id.top_check, "field 'topCheck' and method 'onViewClicked'");
    target.topCheck = Utils.castView(view, R.id.top_check, "field 'topCheck'", CheckBox.class);
    topCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_back, "method 'onViewClicked'");
    topBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_finish, "method 'onViewClicked'");
    bottomFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Neither bottom_layout nor the pager has a matching case in onViewClicked(), so their taps
    // arrive there and end with no action.
    view = Utils.findRequiredView(source, R.id.bottom_layout, "method 'onViewClicked'");
    bottomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind() throw instead of nulling the fields
    // again.
    this.target = null;

    target.bottomNum = null;
    target.previewViewpager = null;
    target.topCheck = null;

    pageView.setOnClickListener(null);
    ((ViewPager) pageView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    pageView = null;
    topCheckView.setOnClickListener(null);
    topCheckView = null;
    topBackView.setOnClickListener(null);
    topBackView = null;
    bottomFinishView.setOnClickListener(null);
    bottomFinishView = null;
    bottomLayoutView.setOnClickListener(null);
    bottomLayoutView = null;
  }
}
