/*
 * Binds the views of a health-status form layout into fields of PersonHealthStatusApplyActivity
 * and gives six of them click listeners, all of which call the activity's single onViewClicked
 * method. The constructor runs once, against the inflated layout, and unbind reverses its work, so
 * unbind must come after it. Each clickable view is also stored in a field of this class, and
 * unbind uses those fields to remove the listeners. The target field doubles as the "still bound"
 * flag, which makes a second unbind call fail.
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

public class PersonHealthStatusApplyActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value means the bindings are already gone, and a further unbind
     * call throws.
     */
    private PersonHealthStatusApplyActivity target;

    /**
     * These six fields hold the views that got click listeners. They are separate from the
     * activity's own fields so unbind can still reach the views to detach listeners after it has
     * nulled the target's fields.
     */
    private View viewCurrentAddress;
    private View viewLastAddress1;
    private View viewLastAddress2;
    private View viewDelAddress2;
    private View viewAddLast;
    private View viewInformationApply;

    @UiThread
    public PersonHealthStatusApplyActivity_ViewBinding(final PersonHealthStatusApplyActivity target, View source) {
        this.target = target;

        // Scratch variable reused for each clickable view. findRequiredView fetches the view,
        // castView checks its type, and the result is kept both in the target field and in this
        // class's field.
        View view;
        // Butter Knife throws IllegalStateException when the id is absent from the layout or the
        // view is another type. The quoted description names the field in that message.
        target.tvApplyName = Utils.findRequiredViewAsType(source, R.id.tv_apply_name, "field 'tvApplyName'", TextView.class);
        target.tvCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'tvCardTitle'", TextView.class);
        target.tvApplyCard = Utils.findRequiredViewAsType(source, R.id.tv_apply_card, "field 'tvApplyCard'", TextView.class);
        target.etApplyPhone = Utils.findRequiredViewAsType(source, R.id.et_apply_phone, "field 'etApplyPhone'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_current_address, "field 'tvCurrentAddress' and method 'onViewClicked'");
        target.tvCurrentAddress = Utils.castView(view, R.id.tv_current_address, "field 'tvCurrentAddress'", TextView.class);
        viewCurrentAddress = view;
        // The debouncing listener drops a second click that arrives before the first click's
        // posted re-enable runs, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // All six listeners call the same method with the clicked view, so the activity
                // has to tell them apart by the view's id.
                target.onViewClicked(clickedView);
            }
        });
        target.etApplyAddress = Utils.findRequiredViewAsType(source, R.id.et_apply_address, "field 'etApplyAddress'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_last14_address1, "field 'tvLastAddress1' and method 'onViewClicked'");
        target.tvLastAddress1 = Utils.castView(view, R.id.tv_last14_address1, "field 'tvLastAddress1'", TextView.class);
        viewLastAddress1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_last14_address2, "field 'tvLastAddress2' and method 'onViewClicked'");
        target.tvLastAddress2 = Utils.castView(view, R.id.tv_last14_address2, "field 'tvLastAddress2'", TextView.class);
        viewLastAddress2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The container is bound without a listener. Only the delete control inside it reacts to
        // clicks here.
        target.llAdress2 = Utils.findRequiredViewAsType(source, R.id.ll_adress2, "field 'llAdress2'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.del_address2, "field 'delAddress2' and method 'onViewClicked'");
        target.delAddress2 = Utils.castView(view, R.id.del_address2, "field 'delAddress2'", TextView.class);
        viewDelAddress2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_last14, "field 'tvAddLast' and method 'onViewClicked'");
        target.tvAddLast = Utils.castView(view, R.id.tv_add_last14, "field 'tvAddLast'", TextView.class);
        viewAddLast = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.etMeasureTemperature = Utils.findRequiredViewAsType(source, R.id.et_measure_temperature, "field 'etMeasureTemperature'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_information_apply, "field 'tvInformationApply' and method 'onViewClicked'");
        target.tvInformationApply = Utils.castView(view, R.id.tv_information_apply, "field 'tvInformationApply'", TextView.class);
        viewInformationApply = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The gender group and the eight check boxes get no listeners here. The activity reads
        // their state itself.
        target.rgGender = Utils.findRequiredViewAsType(source, R.id.rg_gender, "field 'rgGender'", RadioGroup.class);
        target.cb1 = Utils.findRequiredViewAsType(source, R.id.cb_1, "field 'cb1'", CheckBox.class);
        target.cb2 = Utils.findRequiredViewAsType(source, R.id.cb_2, "field 'cb2'", CheckBox.class);
        target.cb3 = Utils.findRequiredViewAsType(source, R.id.cb_3, "field 'cb3'", CheckBox.class);
        target.cb4 = Utils.findRequiredViewAsType(source, R.id.cb_4, "field 'cb4'", CheckBox.class);
        target.cb5 = Utils.findRequiredViewAsType(source, R.id.cb_5, "field 'cb5'", CheckBox.class);
        target.cb6 = Utils.findRequiredViewAsType(source, R.id.cb_6, "field 'cb6'", CheckBox.class);
        target.cb7 = Utils.findRequiredViewAsType(source, R.id.cb_7, "field 'cb7'", CheckBox.class);
        target.cb8 = Utils.findRequiredViewAsType(source, R.id.cb_8, "field 'cb8'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Takes a local copy before clearing the field, so the views can still be nulled through
        // it after this.target is set to null.
        PersonHealthStatusApplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the views of the layout it
        // is leaving.
        target.tvApplyName = null;
        target.tvCardTitle = null;
        target.tvApplyCard = null;
        target.etApplyPhone = null;
        target.tvCurrentAddress = null;
        target.etApplyAddress = null;
        target.tvLastAddress1 = null;
        target.tvLastAddress2 = null;
        target.llAdress2 = null;
        target.delAddress2 = null;
        target.tvAddLast = null;
        target.etMeasureTemperature = null;
        target.tvInformationApply = null;
        target.rgGender = null;
        target.cb1 = null;
        target.cb2 = null;
        target.cb3 = null;
        target.cb4 = null;
        target.cb5 = null;
        target.cb6 = null;
        target.cb7 = null;
        target.cb8 = null;

        // Each anonymous listener captures target, so removing it stops the view from keeping the
        // activity reachable. Each view is then released too.
        viewCurrentAddress.setOnClickListener(null);
        viewCurrentAddress = null;
        viewLastAddress1.setOnClickListener(null);
        viewLastAddress1 = null;
        viewLastAddress2.setOnClickListener(null);
        viewLastAddress2 = null;
        viewDelAddress2.setOnClickListener(null);
        viewDelAddress2 = null;
        viewAddLast.setOnClickListener(null);
        viewAddLast = null;
        viewInformationApply.setOnClickListener(null);
        viewInformationApply = null;
    }
}
