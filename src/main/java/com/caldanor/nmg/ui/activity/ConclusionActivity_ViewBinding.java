/*
 * Binds ConclusionActivity's two edit fields, prompt text, submit button and title bar by id,
 * throwing if any is missing or has the wrong type. Clicks on the submit button are debounced and
 * routed to onViewClicked. The button view is kept so that unbind can remove its listener after
 * nulling the activity's fields; a second unbind throws.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class ConclusionActivity_ViewBinding implements Unbinder {
    private ConclusionActivity target;

    /**
     * Held only so that unbind can detach the click listener from the submit button.
     */
    private View btnContainView;

    @UiThread
    public ConclusionActivity_ViewBinding(final ConclusionActivity target, View source) {
        this.target = target;

        View view;
        target.et_suggest = Utils.findRequiredViewAsType(source, R.id.et_suggest, "field 'et_suggest'", EditText.class);
        target.et_description = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'et_description'", EditText.class);
        target.tv_dialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog, "field 'tv_dialog'", TextView.class);
        // The description string names both the field and the handler method in the error if the
        // id is missing.
        view = Utils.findRequiredView(source, R.id.btn_contain, "field 'btn_contain' and method 'onViewClicked'");
        target.btn_contain = Utils.castView(view, R.id.btn_contain, "field 'btn_contain'", Button.class);
        btnContainView = view;
        // Taps that follow another tap too quickly are dropped, which limits repeated submit
        // attempts from a fast double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ConclusionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call throw.
        this.target = null;

        target.et_suggest = null;
        target.et_description = null;
        target.tv_dialog = null;
        target.btn_contain = null;
        target.title = null;

        // Removing the listener means the button no longer holds a reference back to the activity.
        btnContainView.setOnClickListener(null);
        btnContainView = null;

    }
}
