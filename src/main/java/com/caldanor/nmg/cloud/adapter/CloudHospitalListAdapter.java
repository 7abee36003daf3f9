/*
 * Fills each hospital card from a CloudHospitalBean. The logo loads through GlideImageLoader with
 * a default icon, the name and address show with empty values replaced by "", and the grade label
 * shows only when isValidGrade accepts it. The row layout comes from the constructor, so it must
 * hold the four view ids used in convert.
 */
package com.caldanor.nmg.cloud.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.bean.CloudHospitalBean;

public class CloudHospitalListAdapter extends BaseQuickAdapter<CloudHospitalBean, BaseViewHolder> {

    public CloudHospitalListAdapter(int layoutResId) {
        super(layoutResId);
    }

    private String valueOrEmpty(String text) {
        return StringUtils.isEmpty(text) ? "" : text;
    }

    /**
     * Rejects an empty grade and any grade that contains the substring "null", so a value like
     * "nullA" is hidden rather than shown.
     */
    private Boolean isValidGrade(String grade) {
        if (StringUtils.isEmpty(grade)) return Boolean.FALSE;
        //等级中含有 null 时视为无效
        if (grade.contains("null")) return Boolean.FALSE;
        return Boolean.TRUE;
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudHospitalBean data) {
        if (data == null) return;

        //加载logo
        String logoPath = valueOrEmpty(data.getLogo());
        GlideImageLoader.loadImage(mContext, logoPath, R.drawable.cloud_hospital_default_icon,
                (ImageView) helper.getView(R.id.iv_hospital_logo));

        //医院名称
        helper.setText(R.id.tv_hospital_name, valueOrEmpty(data.getOrgName()));

        //医院地址
        helper.setText(R.id.tv_hospital_address, valueOrEmpty(data.getAddr()));

        //医院等级
        String gradeLevel = data.getOrgGradeLevel();
        // Visibility is set in both branches because views are recycled. setVisible(false) makes
        // the label invisible but keeps its space in the layout.
        if (isValidGrade(gradeLevel)) {
            helper.setVisible(R.id.tv_hospital_level, true);
            helper.setText(R.id.tv_hospital_level, gradeLevel);
        } else {
            helper.setVisible(R.id.tv_hospital_level, false);
        }
    }
}
