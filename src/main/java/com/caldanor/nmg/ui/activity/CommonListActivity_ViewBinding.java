/*
 * Fills CommonListActivity's list, back button and header fields by id, throwing if a required
 * view is missing or has another type. unbind clears them again and throws on a second call. No
 * listeners are attached, so unbind only nulls fields.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;

public class CommonListActivity_ViewBinding implements Unbinder {
    private CommonListActivity target;

    @UiThread
    public CommonListActivity_ViewBinding(CommonListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType both finds the view and checks its type, and the string names the
        // field in any error.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
        target.ibBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ibBack'", ImageButton.class);
        // The header id is taken from com.caldanor.nmg.R while the others come from
        // com.caldanor.qingcheng.R.
        target.header = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.health_header, "field 'header'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CommonListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw.
        this.target = null;

        target.rvList = null;
        target.ibBack = null;
        target.header = null;

    }
}
