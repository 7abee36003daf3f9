/*
 * Connects the doctor detail fragment to its inflated layout. The constructor looks up each
 * required view by id, casts it into the fragment's field, and attaches debounced click listeners
 * that all route to the fragment's single onClick. unbind undoes this for one lifecycle by nulling
 * the fragment's view fields and detaching the three listeners. It may run only once per binding,
 * because a second call finds target cleared and throws.
 */
package com.caldanor.nmg.cloud.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.util.CircleImageView;
import com.caldanor.qingcheng.R;

public class CloudOfficeDoctorDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the binding as spent.
   */
  private CloudOfficeDoctorDetailFragment target;

  /**
   * Click-bearing views are kept here, apart from the fragment's fields, so unbind can still
   * remove their listeners after the fragment's references are cleared.
   */
  private View backView;

  private View picConsultView;

  private View videoConsultView;

  @UiThread
  public CloudOfficeDoctorDetailFragment_ViewBinding(final CloudOfficeDoctorDetailFragment target,
      View source) {
    this.target = target;

    View view;
    // If the id is missing, findRequiredView throws with this description in its message, so a
    // layout lacking the back button fails at bind time rather than later through a null field.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // Debounced so a rapid double tap does not dispatch onClick twice; the fragment tells the
    // buttons apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These ids come from the com.caldanor.nmg R class while back comes from com.caldanor.qingcheng;
    // moving a view between modules changes which R must be used.
    target.ivHeader = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.iv_header, "field 'ivHeader'", CircleImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_doctor_name, "field 'tvDoctorName'", TextView.class);
    target.tvProfessionalTitle = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_professional_title, "field 'tvProfessionalTitle'", TextView.class);
    target.tvDepartmentName = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_department_name, "field 'tvDepartmentName'", TextView.class);
    target.tvAliasName = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_alias_name, "field 'tvAliasName'", TextView.class);
    target.tvHospitalName = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_hospital_name, "field 'tvHospitalName'", TextView.class);
    target.tvHospitalLevel = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_hospital_level, "field 'tvHospitalLevel'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvSpecialSkill = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_special_skill, "field 'tvSpecialSkill'", TextView.class);
    target.tvPicPrice = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_pic_price, "field 'tvPicPrice'", TextView.class);
    target.tvVideoPrice = Utils.findRequiredViewAsType(source, com.caldanor.nmg.R.id.tv_video_price, "field 'tvVideoPrice'", TextView.class);
    // to_pic_consult and to_video_consult are each stored as a field and also wired to onClick, so
    // they use the find-then-cast pair instead of findRequiredViewAsType.
    view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.to_pic_consult, "field 'toPicConsult' and method 'onClick'");
    target.toPicConsult = Utils.castView(view, com.caldanor.nmg.R.id.to_pic_consult, "field 'toPicConsult'", TextView.class);
    picConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.caldanor.nmg.R.id.to_video_consult, "field 'toVideoConsult' and method 'onClick'");
    target.toVideoConsult = Utils.castView(view, com.caldanor.nmg.R.id.to_video_consult, "field 'toVideoConsult'", TextView.class);
    videoConsultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudOfficeDoctorDetailFragment target = this.target;
    // Guards against a second unbind, which would otherwise fail on the view references nulled
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.ivHeader = null;
    target.tvDoctorName = null;
    target.tvProfessionalTitle = null;
    target.tvDepartmentName = null;
    target.tvAliasName = null;
    target.tvHospitalName = null;
    target.tvHospitalLevel = null;
    target.tvDesc = null;
    target.tvSpecialSkill = null;
    target.tvPicPrice = null;
    target.tvVideoPrice = null;
    target.toPicConsult = null;
    target.toVideoConsult = null;

    // Removing the listeners drops the anonymous listeners' hold on the fragment, so the view
    // hierarchy no longer keeps it reachable.
    backView.setOnClickListener(null);
    backView = null;
    picConsultView.setOnClickListener(null);
    picConsultView = null;
    videoConsultView.setOnClickListener(null);
    videoConsultView = null;
  }
}
