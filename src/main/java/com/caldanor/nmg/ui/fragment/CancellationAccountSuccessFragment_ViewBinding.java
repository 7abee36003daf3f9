/*
 * Binds the title field of CancellationAccountSuccessFragment and sends clicks on the back view to
 * viewClick. The back view is kept so that unbind can remove its listener. unbind can succeed only
 * once, because it clears target first and throws on any later call.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class CancellationAccountSuccessFragment_ViewBinding implements Unbinder {

  private CancellationAccountSuccessFragment target;

  private View viewBack;

  @UiThread
  public CancellationAccountSuccessFragment_ViewBinding(
      final CancellationAccountSuccessFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if tv_centerTitle is missing or is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_centerTitle, "field 'tvTitle'", TextView.class);
    // The back view is only a click source, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.back, "method 'viewClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancellationAccountSuccessFragment target = this.target;
    // The null check on target is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // The listener captured the fragment, so removing it is what releases the fragment from the
    // view.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
