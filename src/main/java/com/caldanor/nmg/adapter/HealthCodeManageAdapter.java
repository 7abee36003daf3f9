/*
 * Shows per-city health code counts in a list that may have header rows. Rows are striped by their
 * index among the data rows, not by adapter position, so headers do not shift the pattern.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HealthCodeManageBean;

import java.util.List;

public class HealthCodeManageAdapter extends BaseQuickAdapter<HealthCodeManageBean, BaseViewHolder> {
    public HealthCodeManageAdapter( int layoutResId, @Nullable List<HealthCodeManageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthCodeManageBean item) {
        // A null item leaves the row's text as it was.
        if(item != null){
            helper.setText(R.id.tv_city_name,item.getCityName());
            helper.setText(R.id.tv_phone_code_num,item.getPhoneProvideCount());
            helper.setText(R.id.tv_code_num,item.getProvideCount());
            helper.setText(R.id.tv_usered_code_num,item.getUseCount());
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        //数据从0开始 position 1 是偶数位 命名是奇数位
        if ((position-getHeaderLayoutCount())>=0) {
            if ((position - getHeaderLayoutCount()) % 2 == 1) {
                holder.getView(R.id.ll_health_code_item).setBackgroundColor(Color.parseColor("#1955A2FF"));
            } else {
                holder.getView(R.id.ll_health_code_item).setBackgroundColor(Color.TRANSPARENT);
            }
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
