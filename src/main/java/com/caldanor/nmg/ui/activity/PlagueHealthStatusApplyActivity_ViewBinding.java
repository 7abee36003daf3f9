/*
 * Connects the fields of PlagueHealthStatusApplyActivity to views in its layout and routes clicks
 * to the activity. The constructor looks up each view by id and checks its type. Nine views also
 * get a debounced click listener, and every one of those listeners forwards to
 * target.onViewClicked. A field in this binder keeps each clickable view, so unbind() can detach
 * the listener after it clears the activity's fields. The target field doubles as a one-shot flag,
 * so a second unbind throws.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class PlagueHealthStatusApplyActivity_ViewBinding implements Unbinder {
    private PlagueHealthStatusApplyActivity target;

    /**
     * The clickable views are kept here and not read back from the activity, because unbind()
     * nulls the activity's fields before it detaches the listeners.
     */
    private View currentAddress1View;
    private View currentAddress2View;
    private View lastAddress11View;
    private View lastAddress12View;
    private View lastAddress21View;
    private View lastAddress22View;
    private View delAddress2View;
    private View addLastView;
    private View informationApplyView;

    @UiThread
    public PlagueHealthStatusApplyActivity_ViewBinding(final PlagueHealthStatusApplyActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has the wrong class, so all these
        // views must be present in the layout.
        target.tvApplyName = Utils.findRequiredViewAsType(source, R.id.tv_apply_name, "field 'tvApplyName'", TextView.class);
        target.tvCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'tvCardTitle'", TextView.class);
        target.tvApplyCard = Utils.findRequiredViewAsType(source, R.id.tv_apply_card, "field 'tvApplyCard'", TextView.class);
        target.etApplyPhone = Utils.findRequiredViewAsType(source, R.id.et_apply_phone, "field 'etApplyPhone'", EditText.class);
        // The same view variable is reused for every clickable lookup. The cast and the listener
        // must happen before the next reassignment.
        View view;
        // The description string names both the field and the click method, so a missing view
        // reports both in its error.
        view = Utils.findRequiredView(source, R.id.tv_current_address1, "field 'tvCurrentAddress1' and method 'onViewClicked'");
        target.tvCurrentAddress1 = Utils.castView(view, R.id.tv_current_address1, "field 'tvCurrentAddress1'", TextView.class);
        currentAddress1View = view;
        // The debouncing listener drops rapid repeated clicks. Every clickable view shares the one
        // handler, which tells the views apart by the clicked view it is passed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_current_address2, "field 'tvCurrentAddress2' and method 'onViewClicked'");
        target.tvCurrentAddress2 = Utils.castView(view, R.id.tv_current_address2, "field 'tvCurrentAddress2'", TextView.class);
        currentAddress2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.etApplyAddress = Utils.findRequiredViewAsType(source, R.id.et_apply_address, "field 'etApplyAddress'", EditText.class);
        // These four fields are bound to the tv_last14_address ids. The field names leave out the
        // "14".
        view = Utils.findRequiredView(source, R.id.tv_last14_address11, "field 'tvLastAddress11' and method 'onViewClicked'");
        target.tvLastAddress11 = Utils.castView(view, R.id.tv_last14_address11, "field 'tvLastAddress11'", TextView.class);
        lastAddress11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_last14_address12, "field 'tvLastAddress12' and method 'onViewClicked'");
        target.tvLastAddress12 = Utils.castView(view, R.id.tv_last14_address12, "field 'tvLastAddress12'", TextView.class);
        lastAddress12View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_last14_address21, "field 'tvLastAddress21' and method 'onViewClicked'");
        target.tvLastAddress21 = Utils.castView(view, R.id.tv_last14_address21, "field 'tvLastAddress21'", TextView.class);
        lastAddress21View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_last14_address22, "field 'tvLastAddress22' and method 'onViewClicked'");
        target.tvLastAddress22 = Utils.castView(view, R.id.tv_last14_address22, "field 'tvLastAddress22'", TextView.class);
        lastAddress22View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The field llAdress2 is bound to the id ll_add_address. Keep both names as they are if
        // the layout changes.
        target.llAdress2 = Utils.findRequiredViewAsType(source, R.id.ll_add_address, "field 'llAdress2'", LinearLayout.class);
        // del_address2 and tv_add_last14 go through the same onViewClicked handler as the address
        // pickers.
        view = Utils.findRequiredView(source, R.id.del_address2, "field 'delAddress2' and method 'onViewClicked'");
        target.delAddress2 = Utils.castView(view, R.id.del_address2, "field 'delAddress2'", TextView.class);
        delAddress2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_last14, "field 'tvAddLast' and method 'onViewClicked'");
        target.tvAddLast = Utils.castView(view, R.id.tv_add_last14, "field 'tvAddLast'", TextView.class);
        addLastView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_information_apply, "field 'tvInformationApply' and method 'onViewClicked'");
        target.tvInformationApply = Utils.castView(view, R.id.tv_information_apply, "field 'tvInformationApply'", TextView.class);
        informationApplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The radio groups and checkboxes are bound with no listener. The activity reads their
        // state itself.
        target.rgEat = Utils.findRequiredViewAsType(source, R.id.rg_eat, "field 'rgEat'", RadioGroup.class);
        target.rgBite = Utils.findRequiredViewAsType(source, R.id.rg_bite, "field 'rgBite'", RadioGroup.class);
        target.rgFever = Utils.findRequiredViewAsType(source, R.id.rg_fever, "field 'rgFever'", RadioGroup.class);
        target.rgTouch = Utils.findRequiredViewAsType(source, R.id.rg_touch, "field 'rgTouch'", RadioGroup.class);
        target.cb1 = Utils.findRequiredViewAsType(source, R.id.cb_1, "field 'cb1'", CheckBox.class);
        target.cb3 = Utils.findRequiredViewAsType(source, R.id.cb_3, "field 'cb3'", CheckBox.class);
        target.cb4 = Utils.findRequiredViewAsType(source, R.id.cb_4, "field 'cb4'", CheckBox.class);
        target.cb5 = Utils.findRequiredViewAsType(source, R.id.cb_5, "field 'cb5'", CheckBox.class);
        target.cb6 = Utils.findRequiredViewAsType(source, R.id.cb_6, "field 'cb6'", CheckBox.class);
        target.cb8 = Utils.findRequiredViewAsType(source, R.id.cb_8, "field 'cb8'", CheckBox.class);
        target.etMeasureTemperature = Utils.findRequiredViewAsType(source, R.id.et_measure_temperature, "field 'etMeasureTemperature'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local first, so the fields can still be cleared after this.target is set to
        // null.
        PlagueHealthStatusApplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvApplyName = null;
        target.tvCardTitle = null;
        target.tvApplyCard = null;
        target.etApplyPhone = null;
        target.tvCurrentAddress1 = null;
        target.tvCurrentAddress2 = null;
        target.etApplyAddress = null;
        target.tvLastAddress11 = null;
        target.tvLastAddress12 = null;
        target.tvLastAddress21 = null;
        target.tvLastAddress22 = null;
        target.llAdress2 = null;
        target.delAddress2 = null;
        target.tvAddLast = null;
        target.tvInformationApply = null;
        target.rgEat = null;
        target.rgBite = null;
        target.rgFever = null;
        target.rgTouch = null;
        target.cb1 = null;
        target.cb3 = null;
        target.cb4 = null;
        target.cb5 = null;
        target.cb6 = null;
        target.cb8 = null;
        target.etMeasureTemperature = null;

        // Setting each listener to null breaks the link from the view to the captured activity.
        // Without this, the view tree would still hold the activity after unbind.
        currentAddress1View.setOnClickListener(null);
        currentAddress1View = null;
        currentAddress2View.setOnClickListener(null);
        currentAddress2View = null;
        lastAddress11View.setOnClickListener(null);
        lastAddress11View = null;
        lastAddress12View.setOnClickListener(null);
        lastAddress12View = null;
        lastAddress21View.setOnClickListener(null);
        lastAddress21View = null;
        lastAddress22View.setOnClickListener(null);
        lastAddress22View = null;
        delAddress2View.setOnClickListener(null);
        delAddress2View = null;
        addLastView.setOnClickListener(null);
        addLastView = null;
        informationApplyView.setOnClickListener(null);
        informationApplyView = null;
    }
}
