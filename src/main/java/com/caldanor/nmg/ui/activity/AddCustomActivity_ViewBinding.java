/*
 * Butter Knife binding for AddCustomActivity. It looks up the form views by id, stores them in the
 * activity's fields, and routes clicks on save, back, the nation row and the relation row to
 * viewChecked. Only the save button is both a field and a click target. The back button and the
 * two rows are kept only in this class, so that unbind can remove their listeners.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class AddCustomActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value is how unbind detects a repeat call.
     */
    private AddCustomActivity target;

    private View viewSave;
    private View viewBack;
    private View viewNation;
    private View viewRelation;

    @UiThread
    public AddCustomActivity_ViewBinding(final AddCustomActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws at bind time if the id is absent from the layout or the view
        // has another type.
        target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etRealName'", EditText.class);
        target.tvRelation = Utils.findRequiredViewAsType(source, R.id.tv_relation, "field 'tvRelation'", TextView.class);
        target.etIdCard = Utils.findRequiredViewAsType(source, R.id.et_id_card, "field 'etIdCard'", EditText.class);
        target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", TextView.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'viewChecked'");
        target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
        viewSave = view;
        // Debounced listener: clicks that land before the previous click's reset are dropped, so a
        // double tap on save calls viewChecked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewChecked(v);
            }
        });
        // The back button and the two rows have no field in the activity. The description string
        // names only the method, for use in the lookup's error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'viewChecked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewChecked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_nation, "method 'viewChecked'");
        viewNation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewChecked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_relation, "method 'viewChecked'");
        viewRelation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewChecked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddCustomActivity target = this.target;
        // A second call throws instead of unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears the activity's view fields so it no longer refers to the views after unbind.
        target.etRealName = null;
        target.tvRelation = null;
        target.etIdCard = null;
        target.tvNation = null;
        target.etAddress = null;
        target.btnSave = null;

        // Removes each listener, since each one holds a reference to the activity.
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewNation.setOnClickListener(null);
        viewNation = null;
        viewRelation.setOnClickListener(null);
        viewRelation = null;
    }
}
