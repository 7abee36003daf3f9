/*
 * Shows each ChannalCityBean's name in a RecyclerView row; a null item leaves the row's text as it
 * was.
 */
package com.caldanor.nmg.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.ChannalCityBean;

import java.util.List;

public class SelectModelCityAdapter extends BaseQuickAdapter<ChannalCityBean, BaseViewHolder> {


    public SelectModelCityAdapter(int layoutResId, @Nullable List<ChannalCityBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannalCityBean item) {

        if (item != null){

            helper.setText(R.id.tv_model_name,item.getName());

        }
    }

    /**
     * Adds nothing to the count the base adapter gives.
     */
    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
