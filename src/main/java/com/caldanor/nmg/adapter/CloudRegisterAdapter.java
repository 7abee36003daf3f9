/*
 * Lists hospitals for cloud registration, showing each hospital's name, underlined remaining count
 * and total. Tapping the remaining count opens ConsultRegisterSecondActivity. That call passes the
 * city code and register type given to the constructor, together with the tapped hospital's id and
 * name. Rows are striped by data index after the header views.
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
import com.caldanor.nmg.ui.activity.ConsultRegisterSecondActivity;

import java.util.List;

public class CloudRegisterAdapter extends BaseQuickAdapter<AppointmentHospitalBean, BaseViewHolder> {

    /**
     * Registration type and city code fixed at construction and passed unchanged to every row's
     * click.
     */
    private String registerType;
    private String cityCode;


    public CloudRegisterAdapter(int layoutResId, @Nullable List<AppointmentHospitalBean> data, String registerType, String cityCode) {
        super(layoutResId, data);
        this.registerType = registerType;
        this.cityCode = cityCode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppointmentHospitalBean bean) {
        if(bean != null){
            helper.setText(R.id.tv_city_name, bean.getHospitalName())
                    .setText(R.id.tv_leave_num, Html.fromHtml("<u>" + bean.getLeaveCount() + "</u>"))
                    .setText(R.id.tv_sum, bean.getSumCount());

            // The listener is set again each time the row binds, so a recycled view always opens
            // the hospital it currently shows.
            helper.getView(R.id.tv_leave_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsultRegisterSecondActivity.start(mContext, cityCode, bean.getHospitalId(), registerType, bean.getHospitalName());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // Example with one header: position 0 is skipped, position 1 (index 0) gets cloud_card,
        // and position 2 (index 1) gets the tinted color.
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
