/*
 * Connects FamilyIdcardAuthActivity's view fields to views found under a source view, and sends
 * clicks from ten of those views to the activity's single viewChecked method. The constructor
 * looks up each required id and casts it to the expected widget type. For every clickable view it
 * also keeps the raw View in a private field, so unbind can later detach that view's listener.
 * unbind is meant to run once after construction: it drops the target, nulls the activity's bound
 * fields and removes every listener, and a second call throws.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class FamilyIdcardAuthActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind treats a null target as proof that it has
   * already run.
   */
  private FamilyIdcardAuthActivity target;

  /**
   * These ten View fields exist only so unbind can remove the click listeners. Six of the views
   * they hold (back, nation, gender, birthday, card type and relation) have no field on the
   * activity at all.
   */
  private View ivIdcardHospitalView;

  private View btnSaveView;

  private View ivIdcardFrontView;

  private View ivIdcardVersoView;

  private View ivBackView;

  private View llNationView;

  private View llGenderView;

  private View llBirthdayView;

  private View llCardTypeView;

  private View llRelationView;

  /**
   * Each findRequiredView call throws if the id is missing from source, and each
   * findRequiredViewAsType call also throws if the view is not of the given class. The quoted
   * description string ends up in that error message.
   */
  @UiThread
  public FamilyIdcardAuthActivity_ViewBinding(FamilyIdcardAuthActivity target, View source) {
    this.target = target;

    // This variable is reused for every clickable view: it holds the view just long enough to cast
    // it, store it and attach its listener.
    View view;
    target.svIdcard = Utils.findRequiredViewAsType(source, R.id.sv_idcard, "field 'svIdcard'", ScrollView.class);
    target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etRealName'", EditText.class);
    target.tvRelation = Utils.findRequiredViewAsType(source, R.id.tv_relation, "field 'tvRelation'", TextView.class);
    target.tvCardType = Utils.findRequiredViewAsType(source, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    target.etIdCard = Utils.findRequiredViewAsType(source, R.id.et_id_card, "field 'etIdCard'", EditText.class);
    target.tvNation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tvNation'", TextView.class);
    // A view that is both a field and a click target is looked up once, then cast for the activity
    // field and kept uncast in the private field. Its description names both uses, so a missing id
    // reports the field and the method together.
    view = Utils.findRequiredView(source, R.id.iv_idcard_hospital, "field 'ivIdcardHospital' and method 'viewChecked'");
    target.ivIdcardHospital = Utils.castView(view, R.id.iv_idcard_hospital, "field 'ivIdcardHospital'", ImageView.class);
    ivIdcardHospitalView = view;
    // DebouncingOnClickListener ignores rapid repeat taps. All ten listeners forward to the same
    // viewChecked, which has to tell the views apart by the View it is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'viewChecked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    target.tvTwoColor = Utils.findRequiredViewAsType(source, R.id.tv_two_color, "field 'tvTwoColor'", TextView.class);
    target.llDisplay = Utils.findRequiredViewAsType(source, R.id.ll_display, "field 'llDisplay'", LinearLayout.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    target.tvCardTypeTitle = Utils.findRequiredViewAsType(source, R.id.tv_card_type_title, "field 'tvCardTypeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_idcard_front, "field 'ivIdcardFront' and method 'viewChecked'");
    target.ivIdcardFront = Utils.castView(view, R.id.iv_idcard_front, "field 'ivIdcardFront'", ImageView.class);
    ivIdcardFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_idcard_verso, "field 'ivIdcardVerso' and method 'viewChecked'");
    target.ivIdcardVerso = Utils.castView(view, R.id.iv_idcard_verso, "field 'ivIdcardVerso'", ImageView.class);
    ivIdcardVersoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    // From here on the views are bound only for clicks: there is no activity field to fill, so the
    // private field is their only reference.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'viewChecked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nation, "method 'viewChecked'");
    llNationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gender, "method 'viewChecked'");
    llGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_birthday, "method 'viewChecked'");
    llBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_card_type, "method 'viewChecked'");
    llCardTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_relation, "method 'viewChecked'");
    llRelationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChecked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FamilyIdcardAuthActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svIdcard = null;
    target.etRealName = null;
    target.tvRelation = null;
    target.tvCardType = null;
    target.etIdCard = null;
    target.tvNation = null;
    target.ivIdcardHospital = null;
    target.etAddress = null;
    target.btnSave = null;
    target.tvTwoColor = null;
    target.llDisplay = null;
    target.tvGender = null;
    target.tvBirthday = null;
    target.tvCardTypeTitle = null;
    target.ivIdcardFront = null;
    target.ivIdcardVerso = null;

    // Each anonymous listener captures target, so a listener left on a view would keep the
    // activity reachable. Clearing it and then the field releases both.
    ivIdcardHospitalView.setOnClickListener(null);
    ivIdcardHospitalView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    ivIdcardFrontView.setOnClickListener(null);
    ivIdcardFrontView = null;
    ivIdcardVersoView.setOnClickListener(null);
    ivIdcardVersoView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llNationView.setOnClickListener(null);
    llNationView = null;
    llGenderView.setOnClickListener(null);
    llGenderView = null;
    llBirthdayView.setOnClickListener(null);
    llBirthdayView = null;
    llCardTypeView.setOnClickListener(null);
    llCardTypeView = null;
    llRelationView.setOnClickListener(null);
    llRelationView = null;
  }
}
