/*
 * Binds a two-level expandable list. View type 0 rows are city headers and view type 1 rows are
 * hospitals. A header shows its city name and an arrow chosen from its current expanded state, and
 * a tap on it calls the library's expand or collapse for that row. A hospital row shows its name
 * plus its address, phone and introduction, each prefixed with a label drawn in gray. It loads an
 * image only when a URL is present.
 */
package com.caldanor.nmg.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.CityLv0Bean;
import com.caldanor.nmg.bean.Hospital;

public class HospitalSectionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, final MultiItemEntity item) {
        // The view type selects the cast: type 0 items must be CityLv0Bean and type 1 items must
        // be Hospital, or the cast throws ClassCastException.
        switch (helper.getItemViewType()) {
            case 0:
                final CityLv0Bean cityBean = (CityLv0Bean) item;
                helper.setText(R.id.tv_city_name, cityBean.cityName)
                        .setImageResource(R.id.iv_open, cityBean.isExpanded() ? R.drawable.open_hosital : R.drawable.right_more);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens rather than captured at bind
                        // time, because expanding or collapsing rows above shifts this header's
                        // index.
                        int pos = helper.getAdapterPosition();
                        String tag = BaseQuickAdapter.TAG;
                        String message = "Level 0 item pos: " + pos;
                        if (cityBean.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }

                    }
                });
                break;
            case 1:
                Hospital bean = (Hospital) item;
                SpannableStringBuilder addressStr = new SpannableStringBuilder("地址：" + bean.address);
                SpannableStringBuilder telStr = new SpannableStringBuilder("电话：" + bean.tel);
                SpannableStringBuilder contentStr = new SpannableStringBuilder("简介：" + bean.content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
                // One gray span covers the first three characters of each string. Each of the
                // three labels is three characters long, so in every string only the label is
                // gray.
                addressStr.setSpan(colorSpan, 0, "地址：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                telStr.setSpan(colorSpan, 0, "地址：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentStr.setSpan(colorSpan, 0, "地址：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                helper.setText(R.id.tv_hospital_name, bean.name)
                        .setText(R.id.tv_hospital_address, addressStr)
                        .setText(R.id.tv_hospital_phone, telStr)
                        .setText(R.id.tv_hospital_introduce, contentStr);
                // When StringUtils.isEmpty reports the URL as empty, no load is made and the icon
                // view is left as it was.
                if (!StringUtils.isEmpty(bean.imageUrl)) {
                    GlideImageLoader.loadImage(mContext, bean.imageUrl, (ImageView) helper.getView(R.id.iv_hospital_icon));
                }
                break;

        }
    }

    protected HospitalSectionAdapter() {
        super(null);
    }
}
