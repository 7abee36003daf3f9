/*
 * Connects UnBindWechatActivity to its layout. The constructor looks up both required views,
 * assigns them to the activity's fields, and routes clicks on the unbind view to onViewClicked
 * through a debouncing listener. unbind clears those fields and the listener and may run only
 * once.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class UnBindWechatActivity_ViewBinding implements Unbinder {
    private UnBindWechatActivity target;

    /**
     * Kept so that unbind can remove the click listener from the same view.
     */
    private View unbindWechatView;

    @UiThread
    public UnBindWechatActivity_ViewBinding(final UnBindWechatActivity target, View source) {
        this.target = target;

        View view;
        target.tvUnbindInfo = Utils.findRequiredViewAsType(source, R.id.tv_unbind_info, "field 'tvUnbindInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_unbind_wechat, "field 'tvUnbindWechat' and method 'onViewClicked'");
        target.tvUnbindWechat = Utils.castView(view, R.id.tv_unbind_wechat, "field 'tvUnbindWechat'", TextView.class);
        unbindWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UnBindWechatActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvUnbindInfo = null;
        target.tvUnbindWechat = null;

        unbindWechatView.setOnClickListener(null);
        unbindWechatView = null;
    }
}
