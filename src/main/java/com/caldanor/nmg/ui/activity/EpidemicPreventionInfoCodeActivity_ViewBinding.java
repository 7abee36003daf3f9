/*
 * Wires both rows of EpidemicPreventionInfoCodeActivity. It looks up rl_covid and rl_plague, casts
 * them into the activity's RelativeLayout fields and routes clicks on either to the activity's
 * single onClick, which branches on the view id. The views are also kept here so that unbind can
 * detach their listeners after the target is released.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class EpidemicPreventionInfoCodeActivity_ViewBinding implements Unbinder {
  private EpidemicPreventionInfoCodeActivity target;

  private View covidView;

  private View plagueView;

  @UiThread
  public EpidemicPreventionInfoCodeActivity_ViewBinding(final EpidemicPreventionInfoCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and castView throws if the view
    // is not a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_covid, "field 'rlCovid' and method 'onClick'");
    target.rlCovid = Utils.castView(view, R.id.rl_covid, "field 'rlCovid'", RelativeLayout.class);
    covidView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // released on the main thread. A fast double tap therefore calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_plague, "field 'rlPlague' and method 'onClick'");
    target.rlPlague = Utils.castView(view, R.id.rl_plague, "field 'rlPlague'", RelativeLayout.class);
    plagueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EpidemicPreventionInfoCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw. Removing the listeners stops the rows
    // from calling into a released activity.
    this.target = null;

    target.rlCovid = null;
    target.rlPlague = null;

    covidView.setOnClickListener(null);
    covidView = null;
    plagueView.setOnClickListener(null);
    plagueView = null;
  }
}
