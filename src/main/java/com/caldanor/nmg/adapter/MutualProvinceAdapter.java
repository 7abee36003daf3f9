/*
 * Lists provinces with their mutual-recognition status, styling one province's row differently
 * from all others.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.MutualProvinceData;

import java.util.List;

public class MutualProvinceAdapter extends BaseQuickAdapter<MutualProvinceData.MutualProvince, BaseViewHolder> {
    public MutualProvinceAdapter(int layoutResId, @Nullable List<MutualProvinceData.MutualProvince> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MutualProvinceData.MutualProvince item) {
        helper.setText(R.id.tv_mutual_province, item.getNam());
        // Only an exact match on 北京市 gets the blue 我区认可 badge (recognized by our region) and a
        // visible note. Every other province gets the green 已互认 badge (mutually recognized) with
        // the note hidden. Both branches set text, note visibility, color and background, so a
        // recycled row never keeps the other style.
        if ("北京市".equals(item.getNam())) {
            helper.setText(R.id.tv_mutual_result, "我区认可");
            helper.setVisible(R.id.tv_mutual_note, true);
            helper.setTextColor(R.id.tv_mutual_result, Color.parseColor("#2A8BFF"));
            helper.setBackgroundRes(R.id.tv_mutual_result, R.drawable.bg_mutual_item_beijing);
        } else {
            helper.setText(R.id.tv_mutual_result, "已互认");
            helper.setVisible(R.id.tv_mutual_note, false);
            helper.setTextColor(R.id.tv_mutual_result, Color.parseColor("#54B52A"));
            helper.setBackgroundRes(R.id.tv_mutual_result, R.drawable.bg_mutual_item);
        }

    }
}
