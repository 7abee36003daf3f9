/*
 * Binds the required title view of WaitPatSelectActivity from the layout and clears it again in
 * unbind, which throws if called a second time.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class WaitPatSelectActivity_ViewBinding implements Unbinder {
    private WaitPatSelectActivity target;

    @UiThread
    public WaitPatSelectActivity_ViewBinding(WaitPatSelectActivity target, View source) {
        this.target = target;

        // This is a required lookup, so a layout without R.id.title makes binding fail instead of
        // leaving the field null.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WaitPatSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
