package com.caldanor.nmg.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.idl.face.platform.k.DensityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HomeFragmentData;

/**
 * Grid of home-screen function entries, each showing a name and an icon.
 */
public class MainFunAdapter extends BaseQuickAdapter<HomeFragmentData.ItemBeanX.StrategyBean.ItemBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, HomeFragmentData.ItemBeanX.StrategyBean.ItemBean item) {
        helper.setText(R.id.tv_function_name, item.getName());
        /*设置textview的宽度*/
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.tv_function_name).getLayoutParams();
        // The label width is a quarter of the screen height minus a value converted from 20 dp by
        // DensityUtils.dip2px; for example, a height of 1920 gives 480 minus that converted amount.
        layoutParams.width = MyApplication.getInstance().getScreenHeight() / 4 - DensityUtils.dip2px(mContext, 20.0F);
        GlideImageLoader.loadImage(mContext, item.getFrontPath(), (ImageView) helper.getView(R.id.iv_function_icon));

    }

    /**
     * Layout id 0 is passed, so the item layout must be supplied somewhere else before rows are
     * created.
     */
    protected MainFunAdapter() {
        super(0);
    }
}
