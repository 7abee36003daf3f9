/*
 * Attaches ColorHealthCodeFragment's views and click handling. The constructor looks up
 * twenty-three ids in the inflated layout and writes each view into the fragment's matching field.
 * Five of those views also get a listener that forwards to viewClick, and they are kept in private
 * fields so unbind can remove the listeners. The fragment's initData writes to these fields, so
 * they are null until this constructor has run. unbind clears all fields and listeners and
 * succeeds only once.
 */
package com.caldanor.nmg.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.qingcheng.R;

/**
 * Binds ColorHealthCodeFragment's views and its single viewClick handler. Ids come from both the
 * com.caldanor.qingcheng and com.caldanor.nmg R classes, so each id must exist in the package used
 * here.
 */
public class ColorHealthCodeFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null once unbind has run; the check in unbind relies on that.
   */
  private ColorHealthCodeFragment target;

  /**
   * Only views that carry a listener are stored; views bound just as fields are not kept here.
   */
  private View viewChangeFamily;

  private View viewEstimate;

  private View viewPlagueSource;

  private View viewProvince;

  private View viewCodeLink;

  @UiThread
  public ColorHealthCodeFragment_ViewBinding(final ColorHealthCodeFragment target, View source) {
    this.target = target;

    View view;
    // The unqualified R here is com.caldanor.qingcheng.R, matching the ids the fragment's
    // @BindView uses for tvCardName and tvCardNo.
    target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_cardName, "field 'tvCardName'", TextView.class);
    // Throws if the id is missing or the view is not a TextView, and names the field in the
    // message.
    target.tvCardLocation = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_cardLocation, "field 'tvCardLocation'", TextView.class);
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_cardNo, "field 'tvCardNo'", TextView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.ll_info, "field 'llInfo'", LinearLayout.class);
    target.qrImg = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.qr_img, "field 'qrImg'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvRelationType = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_relation_type, "field 'tvRelationType'", TextView.class);
    // Views with a handler are looked up once and then cast, so the same View object gets both the
    // field and the listener.
    view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.tv_change_family, "field 'tvChangeFamily' and method 'viewClick'");
    target.tvChangeFamily = Utils.castView(view, com.caldanor.nmg.R.id.tv_change_family, "field 'tvChangeFamily'", TextView.class);
    viewChangeFamily = view;
    // All five listeners call the same viewClick, which picks the action from the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    target.rlErCode = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.rl_er_code, "field 'rlErCode'", RelativeLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.card_view, "field 'cardView'", CardView.class);
    target.healthTipsRecyclerView = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.health_tips_recyclerview, "field 'healthTipsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.tv_estimate, "field 'tvEstimate' and method 'viewClick'");
    target.tvEstimate = Utils.castView(view, com.caldanor.nmg.R.id.tv_estimate, "field 'tvEstimate'", TextView.class);
    viewEstimate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // tvProvince is bound and given a listener even when the fragment hides it; a view set to GONE
    // receives no taps.
    view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.tv_province, "field 'tvProvince' and method 'viewClick'");
    target.tvProvince = Utils.castView(view, com.caldanor.nmg.R.id.tv_province, "field 'tvProvince'", TextView.class);
    viewProvince = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.tv_code_link, "field 'tvCodeLink' and method 'viewClick'");
    target.tvCodeLink = Utils.castView(view, com.caldanor.nmg.R.id.tv_code_link, "field 'tvCodeLink'", TextView.class);
    viewCodeLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // These two views are written by initData under both openType layouts, so they must exist in
    // the layout.
    target.tvNationCode = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_nation_code, "field 'tvNationCode'", TextView.class);
    target.tvNationNote = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_nation_note, "field 'tvNationNote'", TextView.class);
    view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.tv_plague_source, "field 'tvPlagueSource' and method 'viewClick'");
    target.tvPlagueSource = Utils.castView(view, com.caldanor.nmg.R.id.tv_plague_source, "field 'tvPlagueSource'", TextView.class);
    viewPlagueSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // The test-result views are required even though only the openType 1 layout shows them.
    target.llNucleateCheckResult = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.ll_nucleate_check_result, "field 'llNucleateCheckResult'", LinearLayout.class);
    target.nucleateCheckResultHint = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.nucleate_check_result_hint, "field 'nucleateCheckResultHint'", TextView.class);
    target.tvResultStr = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_result_str, "field 'tvResultStr'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.nucleateCheckImg = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.nucleate_check_img, "field 'nucleateCheckImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorHealthCodeFragment target = this.target;
    // A second unbind throws here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null keeps the fragment from holding the old views after its view is
    // gone.
    target.tvCardName = null;
    target.tvCardLocation = null;
    target.tvCardNo = null;
    target.llInfo = null;
    target.qrImg = null;
    target.tvUserName = null;
    target.tvRelationType = null;
    target.tvChangeFamily = null;
    target.rlErCode = null;
    target.cardView = null;
    target.healthTipsRecyclerView = null;
    target.tvEstimate = null;
    target.tvProvince = null;
    target.tvCodeLink = null;
    target.tvNationCode = null;
    target.tvNationNote = null;
    target.tvPlagueSource = null;
    target.llNucleateCheckResult = null;
    target.nucleateCheckResultHint = null;
    target.tvResultStr = null;
    target.tvLeft = null;
    target.tvRight = null;
    target.nucleateCheckImg = null;

    // Listeners are removed only from the five views that had one set in the constructor.
    viewChangeFamily.setOnClickListener(null);
    viewChangeFamily = null;
    viewEstimate.setOnClickListener(null);
    viewEstimate = null;
    viewProvince.setOnClickListener(null);
    viewProvince = null;
    viewCodeLink.setOnClickListener(null);
    viewCodeLink = null;
    viewPlagueSource.setOnClickListener(null);
    viewPlagueSource = null;
  }
}
