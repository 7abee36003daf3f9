/*
 * Binds WelcomeFragment's root to the welcome_root RelativeLayout and fails with a described
 * exception if it is missing. unbind clears the field and throws if it is called again.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
    private WelcomeFragment target;

    @UiThread
    public WelcomeFragment_ViewBinding(WelcomeFragment target, View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.welcome_root, "field 'root'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is nulled before root is cleared, so a second unbind throws instead of passing
        // silently.
        WelcomeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.root = null;
    }
}
