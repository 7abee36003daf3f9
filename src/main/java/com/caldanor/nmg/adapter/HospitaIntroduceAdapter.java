/*
 * Binds one hospital record per row: the name, then the address, phone and introduction, each
 * prefixed with a label drawn in gray, and an image loaded only when the record has one.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HospitalDetailBean;

import java.util.List;

public class HospitaIntroduceAdapter extends BaseQuickAdapter<HospitalDetailBean.HospitalListBean, BaseViewHolder> {

    public HospitaIntroduceAdapter(int layoutResId, List<HospitalDetailBean.HospitalListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalDetailBean.HospitalListBean item) {
        // The label text is joined to each value, so a null field shows as the text "null".
        SpannableStringBuilder addressColor = new SpannableStringBuilder("地址：" + item.getAddress());
        SpannableStringBuilder phoneColor = new SpannableStringBuilder("电话：" + item.getTel());
        SpannableStringBuilder introduceColor = new SpannableStringBuilder("简介：" + item.getContent());
        ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        // The span covers indices 0 to 3, the two-character label and its full-width colon. With
        // SPAN_INCLUSIVE_EXCLUSIVE, text inserted at index 0 turns gray, but text at index 3 and
        // beyond does not.
        addressColor.setSpan(graySpan,0,3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        phoneColor.setSpan(graySpan,0,3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        introduceColor.setSpan(graySpan,0,3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_hospital_name, item.getName())
                .setText(R.id.tv_hospital_address, addressColor)
                .setText(R.id.tv_hospital_phone, phoneColor)
                .setText(R.id.tv_hospital_introduce, introduceColor);

        // With an empty image value no load starts and the ImageView is left as it is.
        if (!StringUtils.isEmpty(item.getImage())) {
            GlideImageLoader.loadImage(mContext, item.getImage(), (ImageView) helper.getView(R.id.iv_hospital_icon));
        }
    }
}
