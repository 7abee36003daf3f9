/*
 * Fills one row of hospital search results with address, name, level, a distance line and an icon
 * loaded when present.
 */
package com.caldanor.nmg.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.SearchHospitalBean;

import java.util.List;

public class HospitalAdapter extends BaseQuickAdapter<SearchHospitalBean.BdyBean, BaseViewHolder> {


    public HospitalAdapter(int layoutResId, @Nullable List<SearchHospitalBean.BdyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHospitalBean.BdyBean item) {

        helper.setText(R.id.tv_hospital_addr,item.getAddress()) ;
        helper.setText(R.id.tv_hospital_name, item.getName());
        helper.setText(R.id.tv_hospital_rank, item.getLevel());
        // The distance is wrapped in fixed text, so a distance of 3 renders as 距离3km.
        helper.setText(R.id.tv_hospital_distance, "距离" + item.getDistance() +"km");
        // No icon value means no load, and the view keeps its current image.
        if (!StringUtils.isEmpty(item.getIconUrl())) {
            GlideImageLoader.loadImage(mContext, item.getIconUrl(), (ImageView) helper.getView(R.id.iv_hospital_icon));
        }

    }
}
