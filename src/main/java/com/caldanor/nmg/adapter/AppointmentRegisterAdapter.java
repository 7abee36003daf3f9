/*
 * Binds AppointmentHospitalBean rows into the same three-column layout used for cities: hospital
 * name, underlined remaining count and total. Rows are striped by data index after the header
 * views, and header positions are left untouched. Tapping the remaining count does nothing beyond
 * consuming the click.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AppointmentHospitalBean;

import java.util.List;

public class AppointmentRegisterAdapter extends BaseQuickAdapter<AppointmentHospitalBean, BaseViewHolder> {

    public AppointmentRegisterAdapter(int layoutResId, @Nullable List<AppointmentHospitalBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppointmentHospitalBean bean) {
        if(bean != null){
            // Hospital rows reuse the city-row view ids, so the hospital name goes into
            // tv_city_name.
            helper.setText(R.id.tv_city_name, bean.getHospitalName())
                    .setText(R.id.tv_leave_num, Html.fromHtml("<u>" + bean.getLeaveCount() + "</u>"))
                    .setText(R.id.tv_sum, bean.getSumCount());

            helper.getView(R.id.tv_leave_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // A negative offset means the position belongs to a header view, whose background is left
        // as it is.
        if (position - getHeaderLayoutCount() >= 0) {
            if ((position - getHeaderLayoutCount()) % 2 == 1) {
                viewHolder.getView(R.id.ll_health_code_item).setBackgroundColor(Color.parseColor("#1955A2FF"));
            } else if (viewHolder.getView(R.id.ll_health_code_item) != null) {
                viewHolder.getView(R.id.ll_health_code_item).setBackgroundColor(mContext.getResources().getColor(R.color.cloud_card));
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

}
