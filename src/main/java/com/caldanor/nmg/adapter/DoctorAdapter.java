/*
 * Binds doctor search results, filling in the hospital, name, level and expertise text, and
 * loading the doctor's icon from its URL.
 */
package com.caldanor.nmg.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.SearchDoctorBean;

import java.util.List;

public class DoctorAdapter extends BaseQuickAdapter<SearchDoctorBean.BdyBean, BaseViewHolder> {

    public DoctorAdapter(int layoutResId, @Nullable List<SearchDoctorBean.BdyBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchDoctorBean.BdyBean item) {
        helper.setText(R.id.tv_doctor_addr, item.getHospitalName());
        helper.setText(R.id.tv_doctor_name, item.getName());
        helper.setText(R.id.tv_doctor_rank, item.getLevel());
        helper.setText(R.id.tv_doctor_specialty, item.getExpertise());
        // For an empty icon URL no load is started, and the icon view is left as it is.
        if (!StringUtils.isEmpty(item.getIconUrl())) {
            GlideImageLoader.loadImage(mContext, item.getIconUrl(),
                    helper.getView(R.id.iv_doctor_icon));
        }
    }
}
