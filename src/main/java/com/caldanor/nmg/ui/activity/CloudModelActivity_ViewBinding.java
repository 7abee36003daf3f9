/*
 * Binds CloudModelActivity's back ImageButton, found by its qingcheng R id, into ibBack, and nulls
 * it again on unbind, which throws on a second call. No listener is set here; the activity
 * attaches its own in initView.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;

public class CloudModelActivity_ViewBinding implements Unbinder {
    private CloudModelActivity target;

    @UiThread
    public CloudModelActivity_ViewBinding(CloudModelActivity target, View source) {
        this.target = target;

        target.ibBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'ibBack'", ImageButton.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CloudModelActivity target = this.target;
        // A second unbind fails, because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ibBack = null;

    }
}
