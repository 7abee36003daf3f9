/*
 * Binds health record items to rows, each showing a name and a front image loaded from its path.
 */
package com.caldanor.nmg.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.FileDataBean;

import java.util.List;

public class FragmentFileDataAdapter extends BaseQuickAdapter<FileDataBean.Record.StrategyBean.RecordItemBean, BaseViewHolder> {
    public FragmentFileDataAdapter(int layoutResId, @Nullable List<FileDataBean.Record.StrategyBean.RecordItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileDataBean.Record.StrategyBean.RecordItemBean item) {
        // `item` is dereferenced without a null check, so the data list must not contain nulls.
        helper.setText(R.id.tv_health_data, item.getName());
        GlideImageLoader.load(mContext, item.getFrontPath(), (ImageView) helper.getView(R.id.iv_health_data));
    }
}
