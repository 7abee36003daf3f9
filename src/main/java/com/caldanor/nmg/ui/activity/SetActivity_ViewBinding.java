/*
 * Butter Knife binder for SetActivity. The constructor finds each annotated view in the given root
 * and assigns it to the activity's fields. For each clickable row it also attaches a debouncing
 * click listener that forwards to onViewClicked. The click views are kept in this object's fields
 * so unbind can detach their listeners later. unbind nulls the activity's view fields and
 * listeners and can run only once; a second call throws IllegalStateException.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;
import com.suke.widget.SwitchButton;

public class SetActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a repeated unbind is detected.
     */
    private SetActivity target;

    /**
     * Each view field here holds a clicked row so unbind can remove its listener, including rows
     * the activity keeps no field for.
     */
    private View viewAddress;

    private View viewSecurityPassword;

    private View viewExit;

    private View viewSetPassword;

    private View viewBindWx;

    private View viewSetClear;

    private View viewServerProtocol;

    private View viewAboutUs;

    private View viewCancellationAccount;

    @UiThread
    public SetActivity_ViewBinding(final SetActivity target, View view) {
        this.target = target;

        View clickView;
        // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted
        // text names the field in that error message.
        target.tv_set_phone = Utils.findRequiredViewAsType(view, R.id.tv_set_phone, "field 'tv_set_phone'", TextView.class);
        target.sbOpenFace = Utils.findRequiredViewAsType(view, R.id.sb_open_face, "field 'sbOpenFace'", SwitchButton.class);
        target.tvWechatState = Utils.findRequiredViewAsType(view, R.id.tv_wechat_state, "field 'tvWechatState'", TextView.class);
        target.cacheSize = Utils.findRequiredViewAsType(view, R.id.cacheSize, "field 'cacheSize'", TextView.class);
        target.tvVersionName = Utils.findRequiredViewAsType(view, R.id.tv_version_name, "field 'tvVersionName'", TextView.class);
        // llAddress is both a field and a click target, so it is looked up once and cast, and that
        // same view then gets the listener.
        clickView = Utils.findRequiredView(view, R.id.ll_address, "field 'llAddress' and method 'onViewClicked'");
        target.llAddress = Utils.castView(clickView, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
        viewAddress = clickView;
        // The debouncing listener drops rapid repeat clicks before onViewClicked applies its own
        // isFastClick check.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvSetsecurityPassword = Utils.findRequiredViewAsType(view, R.id.tv_setsecurity_password, "field 'tvSetsecurityPassword'", TextView.class);
        clickView = Utils.findRequiredView(view, R.id.ll_setsecurity_password, "field 'llSetsecurityPassword' and method 'onViewClicked'");
        target.llSetsecurityPassword = Utils.castView(clickView, R.id.ll_setsecurity_password, "field 'llSetsecurityPassword'", LinearLayout.class);
        viewSecurityPassword = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This row has no field in the activity, so it is looked up only to attach the listener.
        clickView = Utils.findRequiredView(view, R.id.tv_exit, "method 'onViewClicked'");
        viewExit = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickView = Utils.findRequiredView(view, R.id.ll_set_password, "method 'onViewClicked'");
        viewSetPassword = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickView = Utils.findRequiredView(view, R.id.ll_bind_wx, "method 'onViewClicked'");
        viewBindWx = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickView = Utils.findRequiredView(view, R.id.ll_set_clear, "method 'onViewClicked'");
        viewSetClear = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickView = Utils.findRequiredView(view, R.id.ll_server_protocol, "method 'onViewClicked'");
        viewServerProtocol = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickView = Utils.findRequiredView(view, R.id.ll_about_us, "method 'onViewClicked'");
        viewAboutUs = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        clickView = Utils.findRequiredView(view, R.id.ll_cancellation_account, "method 'onViewClicked'");
        viewCancellationAccount = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SetActivity target = this.target;
        // Nulling target before anything else makes a second call fail here rather than on
        // already-cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_set_phone = null;
        target.sbOpenFace = null;
        target.tvWechatState = null;
        target.cacheSize = null;
        target.tvVersionName = null;
        target.llAddress = null;
        target.tvSetsecurityPassword = null;
        target.llSetsecurityPassword = null;

        // Listeners are removed through the stored views, because the activity holds no reference
        // to most of these rows.
        viewAddress.setOnClickListener(null);
        viewAddress = null;
        viewSecurityPassword.setOnClickListener(null);
        viewSecurityPassword = null;
        viewExit.setOnClickListener(null);
        viewExit = null;
        viewSetPassword.setOnClickListener(null);
        viewSetPassword = null;
        viewBindWx.setOnClickListener(null);
        viewBindWx = null;
        viewSetClear.setOnClickListener(null);
        viewSetClear = null;
        viewServerProtocol.setOnClickListener(null);
        viewServerProtocol = null;
        viewAboutUs.setOnClickListener(null);
        viewAboutUs = null;
        viewCancellationAccount.setOnClickListener(null);
        viewCancellationAccount = null;
    }
}
