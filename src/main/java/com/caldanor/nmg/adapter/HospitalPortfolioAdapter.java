/*
 * Shows per-city statistics in five text columns and stripes the rows. The base adapter's convert
 * fills the text, then onBindViewHolder tints the background by data index, skipping header rows.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HospitalPortfolioBean;

import java.util.List;

public class HospitalPortfolioAdapter extends BaseQuickAdapter<HospitalPortfolioBean, BaseViewHolder> {


    public HospitalPortfolioAdapter(int layoutResId, @Nullable List<HospitalPortfolioBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HospitalPortfolioBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_compont1, item.getCityName());
        helper.setText(R.id.tv_compont2, item.getSumOutpatient());
        helper.setText(R.id.tv_compont3, item.getYesOutpatient());
        helper.setText(R.id.tv_compont4, item.getSumDischarge());
        helper.setText(R.id.tv_compont5, item.getYesDischarge());

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int i) {
        // The base class runs convert first, so the row background is set after the text is bound.
        super.onBindViewHolder(holder, i);
        if (i - getHeaderLayoutCount() < 0) {
            return;
        }

        // Header rows are subtracted so the striping follows data order. With one header, adapter
        // position 2 becomes data row 1 and is tinted, while position 3 becomes row 2 and is
        // cleared.
        int pos = i - getHeaderLayoutCount();
        // Odd data rows get a translucent tint (alpha 0x19); even rows are cleared.
        if (pos % 2 == 1) {
            holder.getView(R.id.ll_health_code_item).setBackgroundColor(
                    Color.parseColor("#1955A2FF"));
        } else {
            holder.getView(R.id.ll_health_code_item).setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
