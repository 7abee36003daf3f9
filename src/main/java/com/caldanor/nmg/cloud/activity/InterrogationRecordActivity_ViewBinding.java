/*
 * Binds the views of an InterrogationRecordActivity layout to the activity and routes their taps
 * to its onClick. The constructor looks up three text views into fields of the activity. It then
 * attaches a debounced click listener to sixteen views, and every listener forwards to the same
 * target.onClick, which must tell them apart by the view passed in. Each clicked view is also kept
 * in a private field so that unbind can detach its listener later. unbind can run only once,
 * because a second call throws.
 */
package com.caldanor.nmg.cloud.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caldanor.nmg.R;

public class InterrogationRecordActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bindings; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private InterrogationRecordActivity target;

  /**
   * Kept only so unbind can clear the listener set on the cloud-user text view; the view fields
   * below serve the same purpose for their own views.
   */
  private View viewCloudUser;

  private View viewBack;

  private View viewImage1;

  private View viewTitle1;

  private View viewImage2;

  private View viewTitle2;

  private View viewImage3;

  private View viewTitle3;

  private View viewImage4;

  private View viewTitle4;

  private View viewDiagnoseRecord;

  private View viewDiagnoseRecordTitle;

  private View viewPrescriptionRecord;

  private View viewPrescriptionRecordTitle;

  private View viewDrugRecords;

  private View viewDrugRecordsTitle;

  /**
   * Touches views and sets listeners, so it is marked for the UI thread; source is the root under
   * which every id below is searched.
   */
  @UiThread
  public InterrogationRecordActivity_ViewBinding(final InterrogationRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error quoting the description string when the id is
    // missing or the view has another type, so a layout without these ids fails here rather than
    // at first use.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_left_title, "field 'tvTitle'", TextView.class);
    target.tvPayStatus = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tvPayStatus'", TextView.class);
    // The cloud-user view is both a field and a click target, so it is found once, cast for the
    // field, and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_cloud_user, "field 'tvCloudUser' and method 'onClick'");
    target.tvCloudUser = Utils.castView(view, R.id.tv_cloud_user, "field 'tvCloudUser'", TextView.class);
    viewCloudUser = view;
    // DebouncingOnClickListener drops rapid repeat taps before doClick runs; each listener passes
    // the clicked view on unchanged so target.onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back id comes from a different R class than the other ids, so the layout must hold a
    // view with that module's id or binding fails here.
    view = Utils.findRequiredView(source, com.caldanor.qingcheng.R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The image and title views of slots 1 to 4 each get their own listener, but all of them call
    // the same handler, so tapping an image or its title reaches onClick with different views.
    view = Utils.findRequiredView(source, R.id.iv_image1, "method 'onClick'");
    viewImage1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title1, "method 'onClick'");
    viewTitle1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image2, "method 'onClick'");
    viewImage2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title2, "method 'onClick'");
    viewTitle2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image3, "method 'onClick'");
    viewImage3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title3, "method 'onClick'");
    viewTitle3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_image4, "method 'onClick'");
    viewImage4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title4, "method 'onClick'");
    viewTitle4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The diagnose, prescription and drug record pairs follow the same scheme: an image view and a
    // title view, each forwarding to onClick.
    view = Utils.findRequiredView(source, R.id.iv_diagnose_record, "method 'onClick'");
    viewDiagnoseRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_diagnose_record_title, "method 'onClick'");
    viewDiagnoseRecordTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_prescription_record, "method 'onClick'");
    viewPrescriptionRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_prescription_record_title, "method 'onClick'");
    viewPrescriptionRecordTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_drug_records, "method 'onClick'");
    viewDrugRecords = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_drug_records_title, "method 'onClick'");
    viewDrugRecordsTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local before the field is nulled, so the activity fields below can still
    // be cleared through it.
    InterrogationRecordActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view references so the activity no longer holds these views after
    // unbinding.
    target.tvTitle = null;
    target.tvPayStatus = null;
    target.tvCloudUser = null;

    // Removing each listener drops the anonymous listener, which holds the target, from its view;
    // the field is nulled afterwards.
    viewCloudUser.setOnClickListener(null);
    viewCloudUser = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewImage1.setOnClickListener(null);
    viewImage1 = null;
    viewTitle1.setOnClickListener(null);
    viewTitle1 = null;
    viewImage2.setOnClickListener(null);
    viewImage2 = null;
    viewTitle2.setOnClickListener(null);
    viewTitle2 = null;
    viewImage3.setOnClickListener(null);
    viewImage3 = null;
    viewTitle3.setOnClickListener(null);
    viewTitle3 = null;
    viewImage4.setOnClickListener(null);
    viewImage4 = null;
    viewTitle4.setOnClickListener(null);
    viewTitle4 = null;
    viewDiagnoseRecord.setOnClickListener(null);
    viewDiagnoseRecord = null;
    viewDiagnoseRecordTitle.setOnClickListener(null);
    viewDiagnoseRecordTitle = null;
    viewPrescriptionRecord.setOnClickListener(null);
    viewPrescriptionRecord = null;
    viewPrescriptionRecordTitle.setOnClickListener(null);
    viewPrescriptionRecordTitle = null;
    viewDrugRecords.setOnClickListener(null);
    viewDrugRecords = null;
    viewDrugRecordsTitle.setOnClickListener(null);
    viewDrugRecordsTitle = null;
  }
}
