/*
 * Binds home-page activity entries by setting each item's name and loading its front image through
 * GlideImageLoader.
 */
package com.caldanor.nmg.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HomeFragmentData;

public class HomeFootviewAdapter extends BaseQuickAdapter<HomeFragmentData.ItemBeanX.StrategyBean.ItemBean, BaseViewHolder> {

    /**
     * The constructor is protected, so only classes in this package or subclasses can create the
     * adapter, and it passes 0 as the layout id.
     */
    protected HomeFootviewAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFragmentData.ItemBeanX.StrategyBean.ItemBean item) {
        helper.setText(R.id.tv_activity_name, item.getName());
        ImageView iv = helper.getView(R.id.iv_activity_image);
        GlideImageLoader.loadImage(mContext,item.getFrontPath(),iv);
    }
}
