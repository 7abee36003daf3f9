/*
 * Connects the fragment's annotated fields and listener methods to views in the inflated layout,
 * and undoes that in unbind. The constructor finds each required view by id, casts it and assigns
 * it to the target's field. It attaches watchers and listeners that call afterTextChanged1,
 * afterTextChanged2, onRadioCheck and onClick. Each view that gets a listener is also kept here,
 * so unbind can detach exactly those listeners after clearing the target's view fields.
 */
package com.caldanor.nmg.cloud.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class AllergyHistoryFragment_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind; null means the bindings have been cleared.
   */
  private AllergyHistoryFragment target;

  private View allergyDescView;

  /**
   * This watcher is kept so the same instance can be passed to removeTextChangedListener in
   * unbind.
   */
  private TextWatcher allergyDescTextWatcher;

  private View illnessDescView;

  private TextWatcher illnessDescTextWatcher;

  private View backView;

  private View leftRadioView;

  private View rightRadioView;

  private View nextButtonView;

  @UiThread
  public AllergyHistoryFragment_ViewBinding(final AllergyHistoryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field if the id is not in the layout, so a
    // layout change without a matching field change fails at bind time.
    view = Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'");
    target.rootLayout = Utils.castView(view, R.id.root_layout, "field 'rootLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_left_title, "field 'tvTitle'");
    target.tvTitle = Utils.castView(view, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rv_upload_list, "field 'rvUploadList'");
    target.rvUploadList = Utils.castView(view, R.id.rv_upload_list, "field 'rvUploadList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.et_allergy_desc, "field 'etAllergyDesc' and method 'afterTextChanged1'");
    target.etAllergyDesc = Utils.castView(view, R.id.et_allergy_desc, "field 'etAllergyDesc'", EditText.class);
    allergyDescView = view;
    // Only afterTextChanged forwards to the fragment, matching the AFTER_TEXT_CHANGED callback on
    // afterTextChanged1; the other two callbacks are empty.
    allergyDescTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged1(s);
      }
    };
    ((TextView) view).addTextChangedListener(allergyDescTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_allergy_content_num, "field 'tvAllergyContentNum'");
    target.tvAllergyContentNum = Utils.castView(view, R.id.tv_allergy_content_num, "field 'tvAllergyContentNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_illness_content_num, "field 'tvIllnessContentNum'");
    target.tvIllnessContentNum = Utils.castView(view, R.id.tv_illness_content_num, "field 'tvIllnessContentNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_illness_desc_content, "field 'etIllnessDescContent' and method 'afterTextChanged2'");
    target.etIllnessDescContent = Utils.castView(view, R.id.et_illness_desc_content, "field 'etIllnessDescContent'", EditText.class);
    illnessDescView = view;
    illnessDescTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged2(s);
      }
    };
    ((TextView) view).addTextChangedListener(illnessDescTextWatcher);
    // Both radio buttons forward to the same onRadioCheck, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.rb_left, "method 'onRadioCheck'");
    leftRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadioCheck(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_right, "method 'onRadioCheck'");
    rightRadioView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onRadioCheck(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap on next starts at most one
    // save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onClick'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AllergyHistoryFragment target = this.target;
    // A second unbind call throws because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled so the fragment no longer holds views from a destroyed layout.
    target.rootLayout = null;
    target.tvTitle = null;
    target.rvUploadList = null;
    target.etAllergyDesc = null;
    target.tvAllergyContentNum = null;
    target.tvIllnessContentNum = null;
    target.etIllnessDescContent = null;

    ((TextView) allergyDescView).removeTextChangedListener(allergyDescTextWatcher);
    allergyDescTextWatcher = null;
    allergyDescView = null;
    ((TextView) illnessDescView).removeTextChangedListener(illnessDescTextWatcher);
    illnessDescTextWatcher = null;
    illnessDescView = null;
    ((CompoundButton) leftRadioView).setOnCheckedChangeListener(null);
    leftRadioView = null;
    ((CompoundButton) rightRadioView).setOnCheckedChangeListener(null);
    rightRadioView = null;
    backView.setOnClickListener(null);
    backView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
