/*
 * Looks up the results RecyclerView by id and stores it on SearchDocFragment, throwing if the
 * layout lacks it. unbind() nulls the field and throws if it is called a second time.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class SearchDocFragment_ViewBinding implements Unbinder {
  private SearchDocFragment target;

  @UiThread
  public SearchDocFragment_ViewBinding(SearchDocFragment target, View source) {
    this.target = target;

    target.rvModelsResult = Utils.findRequiredViewAsType(source, R.id.rv_models_result, "field 'rvModelsResult'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDocFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes the second call throw.
    this.target = null;

    target.rvModelsResult = null;
  }
}
