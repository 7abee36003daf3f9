/*
 * Binds AllAppEntranceActivity's RecyclerView field to the view with id
 * all_app_entrance_recycler_view when constructed. unbind clears that field again and can succeed
 * only once.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class AllAppEntranceActivity_ViewBinding implements Unbinder {
    private AllAppEntranceActivity target;

    @UiThread
    public AllAppEntranceActivity_ViewBinding(AllAppEntranceActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the view is missing or is not a RecyclerView, and the
        // quoted field text names the field in that error.
        target.allAppEntranceRecyclerView = Utils.findRequiredViewAsType(source, R.id.all_app_entrance_recycler_view, "field 'allAppEntranceRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllAppEntranceActivity target = this.target;
        // The first unbind sets target to null, so any later call throws here instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.allAppEntranceRecyclerView = null;
    }
}
