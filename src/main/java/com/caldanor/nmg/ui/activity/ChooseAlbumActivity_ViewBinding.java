/*
 * Wires ChooseAlbumActivity's Butter Knife fields and handlers. The constructor looks up each
 * required view by id and casts it into the activity's field. Clicks on top_back and top_cancel go
 * to onViewClicked, and item clicks on the album list go to onItemClick. The three views that get
 * listeners are kept here so unbind can detach them; unbind also nulls the activity's fields and
 * fails if it is called twice.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class ChooseAlbumActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; unbind uses that to detect a second call.
     */
    private ChooseAlbumActivity target;

    private View topBackView;
    private View topCancelView;
    private View albumListView;

    @UiThread
    public ChooseAlbumActivity_ViewBinding(final ChooseAlbumActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the description string
        // names the field and the method for that error.
        view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onViewClicked'");
        target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", TextView.class);
        topBackView = view;
        // Butter Knife's debouncing listener drops taps that follow another tap too quickly, so a
        // fast double tap on back does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.top_cancel, "field 'topCancel' and method 'onViewClicked'");
        target.topCancel = Utils.castView(view, R.id.top_cancel, "field 'topCancel'", TextView.class);
        topCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.album_list_view, "field 'chooseAllPicture' and method 'onItemClick'");
        target.chooseAllPicture = Utils.castView(view, R.id.album_list_view, "field 'chooseAllPicture'", ListView.class);
        albumListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(parent, itemView, position, id);
            }
        });
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChooseAlbumActivity target = this.target;
        // Guards against a second unbind after the activity's fields are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBack = null;
        target.topTitle = null;
        target.topCancel = null;
        target.chooseAllPicture = null;
        target.container = null;

        // Detaching the listeners means these views no longer hold a reference back to the
        // activity.
        topBackView.setOnClickListener(null);
        topBackView = null;
        topCancelView.setOnClickListener(null);
        topCancelView = null;
        ((AdapterView<?>) albumListView).setOnItemClickListener(null);
        albumListView = null;
    }
}
