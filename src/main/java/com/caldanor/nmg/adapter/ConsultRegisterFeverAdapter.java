/*
 * Shows fever-clinic doctors in three columns: an underlined doctor name, the speciality and a
 * fixed "0". Rows are striped by data index after the header views, and header positions are
 * skipped.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;
import android.text.Html;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.FeverDoctorBean;

import java.util.List;

public class ConsultRegisterFeverAdapter extends BaseQuickAdapter<FeverDoctorBean.FeverDoctorIndexShowListBean, BaseViewHolder> {


    public ConsultRegisterFeverAdapter(int layoutResId, @Nullable List<FeverDoctorBean.FeverDoctorIndexShowListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FeverDoctorBean.FeverDoctorIndexShowListBean bean) {
        if(bean != null){
            helper.setText(R.id.tv_compont1, Html.fromHtml("<u>" + bean.getDocName() + "</u>"));
            helper.setText(R.id.tv_compont2, bean.getDocSpeciality());
            // The third column always shows the literal "0" and never reads a value from the bean.
            helper.setText(R.id.tv_compont3, "0");
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Subtracting the header count makes the first data row even, so it gets cloud_card and
        // the second data row gets the tint.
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
