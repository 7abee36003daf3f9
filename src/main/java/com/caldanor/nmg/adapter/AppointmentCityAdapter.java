/*
 * Binds AppointmentCityBean rows into a quick-adapter list. Each row shows the city name, an
 * underlined remaining count and a total. Tapping the remaining count starts
 * AppointmentRegisterActivity with the value 2 and the row's city code. Rows are striped by their
 * position counted after any header views.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AppointmentCityBean;
import com.caldanor.nmg.ui.activity.AppointmentRegisterActivity;

import java.util.List;

public class AppointmentCityAdapter extends BaseQuickAdapter<AppointmentCityBean, BaseViewHolder> {


    public AppointmentCityAdapter(int layoutResId, @Nullable List<AppointmentCityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AppointmentCityBean bean) {
        // A null bean leaves the recycled row's views unchanged.
        if(bean != null){
            helper.setText(R.id.tv_city_name, bean.getCityName())
                    .setText(R.id.tv_leave_num, Html.fromHtml("<u>" + bean.getLeaveCount() + "</u>"))
                    .setText(R.id.tv_sum, bean.getSumCount());

            helper.getView(R.id.tv_leave_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppointmentRegisterActivity.start(mContext, 2, bean.getCityCode());
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        // The position is offset by the header count, so with one header, adapter position 2 is
        // data row 1 and gets the tinted color. In Java, -1 % 2 is -1, so a header position never
        // equals 1 and always reaches the else branch.
        if ((position - getHeaderLayoutCount()) % 2 == 1){
            viewHolder.getView(R.id.ll_health_code_item).setBackgroundColor(Color.parseColor("#1955A2FF"));
        } else {
            viewHolder.getView(R.id.ll_health_code_item).setBackgroundColor(mContext.getResources().getColor(R.color.cloud_card));
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
