/*
 * The constructor looks up eleven views in source and stores each on the activity's fields. Eight
 * of them, collected in clickViews, get a debouncing listener that forwards the clicked view to
 * the activity's onClick, while tvLeftTitle and tvZaixianzixun get none. unbind reverses this in
 * order: it detaches the listeners and then nulls every field it filled. It may run once per
 * binding.
 */
package com.caldanor.nmg.cloud.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

/**
 * Binds the views of CloudMainActivity and sends the clicks of the patient line, the three record
 * entries and the four clinic entries to onClick. The back view is wired by the activity itself.
 */
public class CloudMainActivity_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run; that is how a second unbind call is detected.
     */
    private CloudMainActivity target;
    /**
     * Kept so that unbind detaches exactly the listeners the constructor attached.
     */
    private View[] clickViews;

    @UiThread
    public CloudMainActivity_ViewBinding(final CloudMainActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has a different class;
        // the quoted text names the field in that error.
        target.tvLeftTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvLeftTitle'", TextView.class);
        // Looked up through com.caldanor.qingcheng.R rather than this package's R, so the layout
        // must use that id.
        target.back = Utils.findRequiredViewAsType(source, com.caldanor.qingcheng.R.id.back, "field 'back'", ImageView.class);
        target.tvPcenter1 = Utils.findRequiredViewAsType(source, R.id.tv_pcenter_1, "field 'tvPcenter1' and method 'onClick'", TextView.class);
        target.tvPcenter2 = Utils.findRequiredViewAsType(source, R.id.tv_pcenter_2, "field 'tvPcenter2' and method 'onClick'", TextView.class);
        target.tvPcenter3 = Utils.findRequiredViewAsType(source, R.id.tv_pcenter_3, "field 'tvPcenter3' and method 'onClick'", TextView.class);
        target.tvZaixianzixun = Utils.findRequiredViewAsType(source, R.id.tv_zaixianzixun, "field 'tvZaixianzixun'", TextView.class);
        target.tvCloudUser = Utils.findRequiredViewAsType(source, R.id.tv_cloud_user, "field 'tvCloudUser' and method 'onClick'", TextView.class);
        target.ivCloudChufang = Utils.findRequiredViewAsType(source, R.id.iv_cloud_chufang, "field 'ivCloudChufang' and method 'onClick'", ImageView.class);
        target.ivCloudWait = Utils.findRequiredViewAsType(source, R.id.iv_cloud_wait, "field 'ivCloudWait' and method 'onClick'", ImageView.class);
        target.ivCloudAppoint = Utils.findRequiredViewAsType(source, R.id.iv_cloud_appoint, "field 'ivCloudAppoint' and method 'onClick'", ImageView.class);
        target.ivCloudZaixian = Utils.findRequiredViewAsType(source, R.id.iv_cloud_zaixian, "field 'ivCloudZaixian' and method 'onClick'", ImageView.class);
        // Adding a view here, or removing one, changes both which views reach onClick and which
        // ones unbind clears.
        clickViews = new View[]{target.ivCloudWait, target.ivCloudAppoint, target.ivCloudChufang, target.tvCloudUser,
                target.ivCloudZaixian, target.tvPcenter1, target.tvPcenter2, target.tvPcenter3};
        for (View view : clickViews) {
            // Debouncing means a quick double tap reaches onClick once. ButterKnife shares this
            // debounce across all such listeners, so a tap on a second view in the same moment is
            // dropped too.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // Uses the constructor's final parameter, not this.target, so it would still
                    // reach the activity after unbind; that is why unbind removes the listeners.
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudMainActivity target = this.target;
        if (target == null) {
            // A second unbind ends here, since the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Detaching listeners first means no late click can call onClick on an activity whose view
        // fields are being nulled.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        // After this point the activity's view fields are null, and any access to them throws a
        // NullPointerException.
        target.tvLeftTitle = null;
        target.back = null;
        target.tvPcenter1 = null;
        target.tvPcenter2 = null;
        target.tvPcenter3 = null;
        target.tvZaixianzixun = null;
        target.tvCloudUser = null;
        target.ivCloudChufang = null;
        target.ivCloudWait = null;
        target.ivCloudAppoint = null;
        target.ivCloudZaixian = null;
    }
}
