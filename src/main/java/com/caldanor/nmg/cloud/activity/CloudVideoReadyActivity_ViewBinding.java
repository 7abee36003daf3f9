/*
 * Connects CloudVideoReadyActivity to its layout. The constructor finds the required ll_view,
 * stores it in llView and routes its debounced clicks to onClick; unbind reverses both steps.
 */
package com.caldanor.nmg.cloud.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class CloudVideoReadyActivity_ViewBinding implements Unbinder {
    private CloudVideoReadyActivity target;

    private View viewLlView;

    @UiThread
    public CloudVideoReadyActivity_ViewBinding(final CloudVideoReadyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.ll_view, "field 'llView' and method 'onClick'");
        target.llView = Utils.castView(view, R.id.ll_view, "field 'llView'", RelativeLayout.class);
        viewLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudVideoReadyActivity target = this.target;
        // unbind can run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llView = null;

        // Clearing the listener drops the view's reference back to the activity.
        viewLlView.setOnClickListener(null);
        viewLlView = null;
    }
}
