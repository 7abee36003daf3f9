/*
 * Binds click handling for nineteen views of FragmentUserCenter. The constructor looks up each id
 * in IDS within the source view and keeps the view. It gives each view a debouncing listener that
 * forwards to target.viewClick. unbind clears those listeners and drops the references.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

/**
 * Routes the clicks of FragmentUserCenter (its @OnClick list) to viewClick. The fragment is Kotlin,
 * so no annotation processor writes this class for it; ButterKnife.bind finds it by name.
 */
public class FragmentUserCenter_ViewBinding implements Unbinder {

  private FragmentUserCenter target;

  /**
   * Same order as IDS, so unbind can clear each listener it set.
   */
  private View[] views;

  private static final int[] IDS = {
      R.id.ll_login,
      R.id.tv_healthy_card,
      R.id.ll_auth,
      R.id.rl_share,
      R.id.rl_contact_us,
      R.id.rl_feed_back,
      R.id.rl_account_setting,
      R.id.ll_myfamily,
      R.id.tv_all_order,
      R.id.tv_healthmall_appoint,
      R.id.ll_my_coupon,
      R.id.ll_my_collect,
      R.id.tv_daifukuan,
      R.id.tv_daifuwu,
      R.id.tv_daishouhuo,
      R.id.tv_daipingjia,
      R.id.tv_tuikuan,
      R.id.tv_healthy_appoint,
      R.id.tv_healthy_report};

  @UiThread
  public FragmentUserCenter_ViewBinding(final FragmentUserCenter target, View source) {
    this.target = target;

    views = new View[IDS.length];
    for (int i = 0; i < IDS.length; i++) {
      // findRequiredView throws when an id is missing from the layout; the text names the bound
      // method in that error.
      View view = Utils.findRequiredView(source, IDS[i], "method 'viewClick'");
      views[i] = view;
      // DebouncingOnClickListener ignores further clicks until the first one has been handled, so
      // a double tap does not run viewClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.viewClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    for (View view : views) {
      view.setOnClickListener(null);
    }
    views = null;
  }
}
