/*
 * Butter Knife view binding for AboutActivity. The constructor looks up each view by id in source,
 * stores it in the activity's field, and routes clicks on the update, website and phone views to
 * onViewClicked. The three clickable views are also kept here so that unbind can detach their
 * listeners. unbind may run only once.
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

public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as cleared.
     */
    private AboutActivity target;

    private View viewVersionUpdate;
    private View viewOfficialWebsite;
    private View viewServiceTel;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups throw at bind time when the id is missing from the layout or
        // the view has the wrong type, rather than leaving a null field to fail later.
        target.tvVersionInfo = Utils.findRequiredViewAsType(source, R.id.tv_version_info, "field 'tvVersionInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_version_update, "field 'tvVersionUpdate' and method 'onViewClicked'");
        target.tvVersionUpdate = Utils.castView(view, R.id.tv_version_update, "field 'tvVersionUpdate'", TextView.class);
        viewVersionUpdate = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous click's reset has
        // run, so a fast double tap invokes onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvVersionUpdateHint = Utils.findRequiredViewAsType(source, R.id.tv_version_update_hint, "field 'tvVersionUpdateHint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_official_website, "field 'tvOfficialWebsite' and method 'onViewClicked'");
        target.tvOfficialWebsite = Utils.castView(view, R.id.tv_official_website, "field 'tvOfficialWebsite'", TextView.class);
        viewOfficialWebsite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service_tel, "field 'tvServiceTel' and method 'onViewClicked'");
        target.tvServiceTel = Utils.castView(view, R.id.tv_service_tel, "field 'tvServiceTel'", TextView.class);
        viewServiceTel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the activity's view fields so it no longer refers to the views after unbind.
        target.tvVersionInfo = null;
        target.tvVersionUpdate = null;
        target.tvVersionUpdateHint = null;
        target.tvOfficialWebsite = null;
        target.tvServiceTel = null;

        // Clears each listener, because each anonymous listener holds a reference to the activity.
        viewVersionUpdate.setOnClickListener(null);
        viewVersionUpdate = null;
        viewOfficialWebsite.setOnClickListener(null);
        viewOfficialWebsite = null;
        viewServiceTel.setOnClickListener(null);
        viewServiceTel = null;
    }
}
