/*
 * Fills FamilyMemberInfoActivity's annotated view fields from a source view and nulls them again
 * on unbind. Unlike a binding with click handlers, it keeps only the target: the activity sets its
 * own listeners in initView. unbind is meant to run once after construction, and a second call
 * throws.
 */
package com.caldanor.nmg.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;

public class FamilyMemberInfoActivity_ViewBinding implements Unbinder {
  private FamilyMemberInfoActivity target;

  /**
   * Each lookup throws if the id is missing or the view is not of the given class, so the layout
   * must contain all ten views.
   */
  @UiThread
  public FamilyMemberInfoActivity_ViewBinding(FamilyMemberInfoActivity target, View source) {
    this.target = target;

    // The back button id comes from this file's R import, while every other id comes from
    // com.caldanor.nmg.R; both must be present in the inflated layout or the required lookup fails.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back, "field 'backBtn'", ImageButton.class);
    target.title = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_centerTitle, "field 'title'", TextView.class);
    target.familyMemberNameTv = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.family_member_name_tv, "field 'familyMemberNameTv'", TextView.class);
    target.addAdress = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.ll_adress, "field 'addAdress'", LinearLayout.class);
    target.familyMemberIdCardTv = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.family_member_id_card_tv, "field 'familyMemberIdCardTv'", TextView.class);
    target.familyMemberRelation = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_relation, "field 'familyMemberRelation'", TextView.class);
    target.familyMemberNationTv = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.family_member_nation_tv, "field 'familyMemberNationTv'", TextView.class);
    target.familyMemberAddressTv = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.family_member_address_tv, "field 'familyMemberAddressTv'", TextView.class);
    target.unbindBtn = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.unbind_btn, "field 'unbindBtn'", TextView.class);
    target.ivFamilyHead = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.iv_family_head, "field 'ivFamilyHead'", ImageView.class);
  }

  /**
   * It only nulls fields, because this binding attached no listeners. Clearing target first makes
   * a repeat call fail at the null check.
   */
  @Override
  @CallSuper
  public void unbind() {
    FamilyMemberInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.title = null;
    target.familyMemberNameTv = null;
    target.addAdress = null;
    target.familyMemberIdCardTv = null;
    target.familyMemberRelation = null;
    target.familyMemberNationTv = null;
    target.familyMemberAddressTv = null;
    target.unbindBtn = null;
    target.ivFamilyHead = null;
  }
}
