/*
 * Binds health file entries to rows, each showing a title, a description from the subtitle and an
 * icon image.
 */
package com.caldanor.nmg.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AppEntranceBean;

import java.util.List;

public class HealthFileAdapter extends BaseQuickAdapter<AppEntranceBean, BaseViewHolder> {

    public HealthFileAdapter(int layoutResId, @Nullable List<AppEntranceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntranceBean item) {
        // `item` is used without a null check.
        helper.setText(R.id.tv_item_name, item.getTitle());
        helper.setText(R.id.tv_item_description, item.getSubTitle());

        GlideImageLoader.load(mContext, item.getImage(), (ImageView) helper.getView(R.id.iv_item_icon));
    }
}
