/*
 * Shows CloudDoctorBean entries in three columns: an underlined doctor name, the speciality and
 * the registration fee. Rows are striped by data index after the header views, and header
 * positions are skipped.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;
import android.text.Html;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;

import java.util.List;

public class ConsultRegisterSecondAdapter extends BaseQuickAdapter<CloudDoctorBean, BaseViewHolder> {


    public ConsultRegisterSecondAdapter(int layoutResId, @Nullable List<CloudDoctorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CloudDoctorBean bean) {
        if(bean != null){
            helper.setText(R.id.tv_compont1, Html.fromHtml("<u>" + bean.getDoctorName() + "</u>"));
            helper.setText(R.id.tv_compont2, bean.getDocSpeciality());
            // The fee is shown as the raw string from the bean, with no formatting or currency
            // added.
            helper.setText(R.id.tv_compont3, bean.getRegFee());
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // With two headers, position 3 is data index 1 and gets the tint, while positions 0 and 1
        // are left alone.
        if (position - getHeaderLayoutCount() >= 0) {
            if ((position - getHeaderLayoutCount()) % 2 == 1) {
                viewHolder.getView(R.id.ll_health_code_item).setBackgroundColor(Color.parseColor("#1955A2FF"));
            } else {
                viewHolder.getView(R.id.ll_health_code_item).setBackgroundColor(mContext.getResources().getColor(R.color.cloud_card));
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

}
