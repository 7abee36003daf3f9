/*
 * Shows one record per row. Department, status, doctor, fee, patient and clinic date-time are
 * written as labelled text, and the prescription and diagnosis buttons are always made visible,
 * enabled and teal. The layout id comes from the constructor and must hold every view id used in
 * convert.
 */
package com.caldanor.nmg.cloud.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.bean.RecipeBean;

public class CloudRecipeListAdapter extends BaseQuickAdapter<RecipeBean, BaseViewHolder> {

    public CloudRecipeListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecipeBean data) {
        if (data == null) {
            return;
        }
        helper.setText(R.id.tv_appoint_apartment, "预约科室：" + data.getDepartmentName());
        helper.setText(R.id.tv_cloud_status, "【" + data.getStatusName() + "】");
        helper.setText(R.id.tv_doctor_name, "预约医生：" + data.getEmployeeName());
        helper.setText(R.id.tv_cloud_fee, "支付金额：" + data.getFee());
        helper.setText(R.id.tv_patient_name, "就诊人：" + data.getRealName());
        helper.setText(R.id.tv_clinic_time, "就诊时间：" + data.getClinicDate()
                + " " + data.getClinicTime());

        TextView tvViewChuFang = helper.getView(R.id.tv_cloud_chufang);
        TextView tvZhenduan = helper.getView(R.id.tv_cloud_zhenduan);
        // All three states are reset on each bind, so a recycled row that was hidden, disabled or
        // recoloured elsewhere shows the default look again.
        tvViewChuFang.setVisibility(View.VISIBLE);
        tvViewChuFang.setEnabled(true);
        tvViewChuFang.setTextColor(mContext.getResources().getColor(R.color.color_33B2BA));
        tvZhenduan.setVisibility(View.VISIBLE);
        tvZhenduan.setEnabled(true);
        tvZhenduan.setTextColor(mContext.getResources().getColor(R.color.color_33B2BA));
    }

}
