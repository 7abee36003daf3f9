/*
 * Lists hospitals for one region, with rows striped by position. The region code and name are
 * fixed at construction. Tapping a row's underlined count opens `ConsultRegisterSecondActivity`
 * with that region and the row's hospital id and name.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.FeverHospitalBean;
import com.caldanor.nmg.ui.activity.ConsultRegisterSecondActivity;

import java.util.List;

public class FeverHospitalAdapter extends BaseQuickAdapter<FeverHospitalBean, BaseViewHolder> {

    private String regionCode;//区域code
    private String regionName;//区域名称

    public FeverHospitalAdapter(int layoutResId, @Nullable List<FeverHospitalBean> data, String regionCode, String regionName) {
        super(layoutResId, data);
        this.regionCode = regionCode;
        this.regionName = regionName;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FeverHospitalBean item) {

        if (item != null) {
            // The leave count is wrapped in `<u>` tags and parsed with `Html.fromHtml`, so it
            // shows underlined as a tappable link.
            helper.setText(R.id.tv_city_name, item.getName())
                    .setText(R.id.tv_leave_num, Html.fromHtml("<u>" + item.getLeaveCount() + "</u>"))
                    .setText(R.id.tv_sum, item.getSumCount());
            // A new listener is set on each bind, so a recycled view always opens the hospital of
            // the item it currently shows.
            helper.getView(R.id.tv_leave_num).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConsultRegisterSecondActivity.start(mContext, regionName, item.getId(), regionCode, item.getName());
                }
            });

        }
    }

    /**
     * Striping runs after the base binding. Odd adapter positions get the fixed translucent ARGB
     * colour, and even positions get the `cloud_card` colour, so every row's background is set on
     * each bind.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        //数据从0开始 position 1 是偶数位 命名是奇数位
        if (position % 2 == 1) {
            holder.getView(R.id.ll_health_code_item).setBackgroundColor(Color.parseColor("#1955A2FF"));
        } else {
            holder.getView(R.id.ll_health_code_item).setBackgroundColor(mContext.getResources().getColor(R.color.cloud_card));
        }
    }

    /**
     * Returns the base count unchanged.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

}
