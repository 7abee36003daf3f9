/*
 * Shows each dashboard function item as a name with an icon loaded by GlideImageLoader from the
 * item's front path.
 */
package com.caldanor.nmg.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.DashTopBean;

public class DashTopFunAdapter extends BaseQuickAdapter<DashTopBean.DashTopData.StrategyBean.ItemBean,
        BaseViewHolder> {


    @Override
    protected void convert(BaseViewHolder helper, DashTopBean.DashTopData.StrategyBean.ItemBean item) {
        helper.setText(R.id.tv_function_name, item.getName());
        GlideImageLoader.loadImage(mContext, item.getFrontPath(),
                helper.getView(R.id.iv_function_icon));
    }

    /**
     * Passes 0 as the layout id to the base adapter.
     */
    protected DashTopFunAdapter() {
        super(0);
    }
}
