/*
 * Binds SearchModelsFragment's results RecyclerView to its field and releases it again. The
 * constructor finds the view in the given root by id and fails at once if the view is absent or of
 * another type. unbind may run only once: a second call throws, and the first nulls both the
 * target and the field.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class SearchModelsFragment_ViewBinding implements Unbinder {
    private SearchModelsFragment target;

    @UiThread
    public SearchModelsFragment_ViewBinding(SearchModelsFragment target, View source) {
        this.target = target;

        target.rvModelsResult = Utils.findRequiredViewAsType(source, R.id.rv_models_result, "field 'rvModelsResult'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchModelsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvModelsResult = null;
    }
}
