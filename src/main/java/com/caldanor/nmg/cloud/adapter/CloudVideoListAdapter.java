/*
 * Binds video consultation records. Each row shows labelled department, hospital, status, doctor,
 * fee, patient and clinic time, and registers four action buttons as child-click targets. Which
 * buttons are shown depends on the status code. Button taps go to the item-child-click listener
 * the owner sets on the adapter.
 */
package com.caldanor.nmg.cloud.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.bean.CloudVideListBean;

import java.util.List;

public class CloudVideoListAdapter extends BaseQuickAdapter<CloudVideListBean, BaseViewHolder> {


    public CloudVideoListAdapter(int layoutResId, @Nullable List<CloudVideListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudVideListBean item) {
        helper.setText(R.id.tv_cloud_hospital_name, "预约科室：" + item.getDepartmentName()
                + "【" + item.getOrgName() + "】");
        helper.setText(R.id.tv_cloud_status, "【" + item.getStatusName() + "】");
        helper.setText(R.id.tv_doctor_name, "预约医生：" + item.getEmployeeName());
        helper.setText(R.id.tv_cloud_fee, "支付金额：" + item.getFee());
        helper.setText(R.id.tv_patient_name, "就诊人：" + item.getRealName());
        helper.setText(R.id.tv_clinic_time, "就诊时间：" + item.getClinicDate()
                + " " + item.getClinicTime());
        // addOnClickListener sends taps on these child views to the adapter's
        // OnItemChildClickListener with the row position, so the handler must tell the buttons
        // apart by view id.
        helper.addOnClickListener(R.id.tv_enter_video);
        helper.addOnClickListener(R.id.tv_cancel_appoint);
        helper.addOnClickListener(R.id.tv_cloud_chufang);
        helper.addOnClickListener(R.id.tv_cloud_zhenduan);

        TextView tvViewChuFang = helper.getView(R.id.tv_cloud_chufang);
        TextView tvViewZhenduan = helper.getView(R.id.tv_cloud_zhenduan);
        // In setGone the boolean means visible. Status "2" shows cancel and enter video, and "3"
        // shows only enter video. "4" and any other status show diagnosis, prescription and clinic
        // time, with cancel and enter video gone.
        if ("2".equals(item.getStatus())) {
            helper.setGone(R.id.tv_cloud_zhenduan, false);
            helper.setGone(R.id.tv_cloud_chufang, false);
            helper.setGone(R.id.tv_cancel_appoint, true);
            helper.setGone(R.id.tv_enter_video, true);
        } else if ("3".equals(item.getStatus())) {
            helper.setGone(R.id.tv_cloud_zhenduan, false);
            helper.setGone(R.id.tv_cloud_chufang, false);
            helper.setGone(R.id.tv_cancel_appoint, false);
            helper.setGone(R.id.tv_enter_video, true);
        } else if ("4".equals(item.getStatus())) {
            helper.setGone(R.id.tv_cancel_appoint, false);
            helper.setGone(R.id.tv_enter_video, false);
            helper.setGone(R.id.tv_cloud_zhenduan, true);
            helper.setGone(R.id.tv_cloud_chufang, true);
            helper.setGone(R.id.tv_clinic_time, true);
            // These calls re-enable and recolour the buttons, so recycled rows that were disabled
            // or recoloured get the default look back.
            tvViewChuFang.setVisibility(View.VISIBLE);
            tvViewChuFang.setEnabled(true);
            tvViewChuFang.setTextColor(mContext.getResources().getColor(R.color.color_33B2BA));
            tvViewZhenduan.setVisibility(View.VISIBLE);
            tvViewZhenduan.setEnabled(true);
            tvViewZhenduan.setTextColor(mContext.getResources().getColor(R.color.color_33B2BA));
        } else {
            // This branch does not pass the prescription button to setGone. The setVisibility call
            // below makes it visible, so the result is the same layout as status "4".
            helper.setGone(R.id.tv_cancel_appoint, false);
            helper.setGone(R.id.tv_enter_video, false);
            helper.setGone(R.id.tv_cloud_zhenduan, true);
            helper.setGone(R.id.tv_clinic_time, true);
            tvViewChuFang.setVisibility(View.VISIBLE);
            tvViewChuFang.setEnabled(true);
            tvViewChuFang.setTextColor(mContext.getResources().getColor(R.color.color_33B2BA));
            tvViewZhenduan.setVisibility(View.VISIBLE);
            tvViewZhenduan.setEnabled(true);
            tvViewZhenduan.setTextColor(mContext.getResources().getColor(R.color.color_33B2BA));

        }
    }

}
