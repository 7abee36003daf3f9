/*
 * Binds ChoosePhotoFragment's views from an inflated layout, wires their listeners, and undoes
 * both in unbind. The constructor looks up each id in source and stores four of the views in the
 * fragment's fields. Clicks on four views go to the fragment's onViewClicked, and taps on grid
 * items go to onItemClicked with the tapped position. Every view that gets a listener is also kept
 * in a private field, so unbind can detach the listener without a second lookup. The constructor
 * is marked for the UI thread, and unbind succeeds only once.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class ChoosePhotoFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; null means the binding has already been
   * released.
   */
  private ChoosePhotoFragment target;

  private View viewFinish;

  private View viewPhotos;

  private View viewPreview;

  private View viewTopBack;

  private View viewTopCancel;

  @UiThread
  public ChoosePhotoFragment_ViewBinding(final ChoosePhotoFragment target, View source) {
    this.target = target;

    View view;
    target.tvChooseNum = Utils.findRequiredViewAsType(source, R.id.tv_choose_num, "field 'tvChooseNum'", TextView.class);
    // findRequiredView throws with this description if the id is absent, so a missing view is
    // reported when binding happens rather than on first use.
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onViewClicked'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    viewFinish = view;
    // The debouncing listener collapses rapid repeated taps into one call. Since four views share
    // onViewClicked, the fragment tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gv_photos, "field 'photoGv' and method 'onItemClicked'");
    target.photoGv = Utils.castView(view, R.id.gv_photos, "field 'photoGv'", GridView.class);
    viewPhotos = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemClicked(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_preview, "field 'tvPreview' and method 'onViewClicked'");
    target.tvPreview = Utils.castView(view, R.id.tv_preview, "field 'tvPreview'", TextView.class);
    viewPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back and cancel views get click handling only, so the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.top_back, "method 'onViewClicked'");
    viewTopBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_cancel, "method 'onViewClicked'");
    viewTopCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoosePhotoFragment target = this.target;
    // Clearing target before anything else makes a second unbind fail here instead of calling into
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChooseNum = null;
    target.tvFinish = null;
    target.photoGv = null;
    target.tvPreview = null;

    // Removing each listener stops the views from holding anonymous listeners that still reference
    // the fragment.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    ((AdapterView<?>) viewPhotos).setOnItemClickListener(null);
    viewPhotos = null;
    viewPreview.setOnClickListener(null);
    viewPreview = null;
    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
    viewTopCancel.setOnClickListener(null);
    viewTopCancel = null;
  }
}
