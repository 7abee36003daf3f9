/*
 * Connects two fields of PlagueCountyListActivity to views in an inflated layout and later clears
 * them. The constructor looks up each view by id and checks its type. unbind() can run only once,
 * because it clears the target first.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.caldanor.nmg.view.HealthCodeLoadContainer;

public class PlagueCountyListActivity_ViewBinding implements Unbinder {
    private PlagueCountyListActivity target;

    @UiThread
    public PlagueCountyListActivity_ViewBinding(PlagueCountyListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the source tree or the view is
        // not a RecyclerView, so a layout change fails at bind time.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        // This id comes from the com.caldanor.qingcheng R class, not this module's R, so the view
        // must exist in a layout that resource set supplies.
        target.loadContainer = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.health_code_load_container, "field 'loadContainer'", HealthCodeLoadContainer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlagueCountyListActivity target = this.target;
        // The first call clears the target, so a second call ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After clearing, the activity keeps no references to the views.
        target.rvList = null;
        target.loadContainer = null;
    }
}
