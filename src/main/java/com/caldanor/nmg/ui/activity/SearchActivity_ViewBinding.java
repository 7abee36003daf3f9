/*
 * Looks up the search screen's views in the given root view and stores them in fields of
 * SearchActivity. It also gives four views click listeners that all forward to the activity's
 * onClick. The constructor must run before unbind, and unbind clears those fields and detaches the
 * listeners. The object can be unbound only once.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.caldanor.nmg.view.FlowLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View viewHistoryDel;

  private View viewContentDel;

  /**
   * Back and cancel have no field on the activity, so these references are the only way unbind can
   * reach their listeners.
   */
  private View viewBack;

  private View viewSearchCancel;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", LinearLayout.class);
    target.searchContentEt = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.search_content_et, "field 'searchContentEt'", EditText.class);
    target.llHotSearch = Utils.findRequiredViewAsType(source, R.id.ll_hot_search, "field 'llHotSearch'", LinearLayout.class);
    target.llHisSearch = Utils.findRequiredViewAsType(source, R.id.ll_history_search, "field 'llHisSearch'", LinearLayout.class);
    // Lookup and cast are separate steps because this one view is both stored on the activity and
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.iv_history_del, "field 'ivHistoryDel' and method 'onClick'");
    target.ivHistoryDel = Utils.castView(view, R.id.iv_history_del, "field 'ivHistoryDel'", ImageView.class);
    viewHistoryDel = view;
    // ButterKnife's debouncing listener drops further clicks that arrive in quick succession, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four listeners call the same target.onClick, which has to tell the views apart by
        // the id of v.
        target.onClick(v);
      }
    });
    target.flHistory = Utils.findRequiredViewAsType(source, R.id.fl_history, "field 'flHistory'", FlowLayout.class);
    target.flHot = Utils.findRequiredViewAsType(source, R.id.fl_hot, "field 'flHot'", FlowLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.search_content_del, "field 'ivDelContent' and method 'onClick'");
    target.ivDelContent = Utils.castView(view, R.id.search_content_del, "field 'ivDelContent'", ImageView.class);
    viewContentDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.search_cancel, "method 'onClick'");
    viewSearchCancel = view;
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
    SearchActivity target = this.target;
    // Calling unbind a second time finds target already null and throws instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.searchContentEt = null;
    target.llHotSearch = null;
    target.llHisSearch = null;
    target.ivHistoryDel = null;
    target.flHistory = null;
    target.flHot = null;
    target.container = null;
    target.ivDelContent = null;

    // Removing the listeners matters because each anonymous listener keeps a reference to the
    // activity through target.
    viewHistoryDel.setOnClickListener(null);
    viewHistoryDel = null;
    viewContentDel.setOnClickListener(null);
    viewContentDel = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSearchCancel.setOnClickListener(null);
    viewSearchCancel = null;
  }
}
