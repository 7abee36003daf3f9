/*
 * Binds home function entries for card styles 21 to 26, each with its own view ids. Most styles
 * set a title and optional subtitle and load an image into `iv_card` or `iv_function_icon`. Style
 * 21 adds a right margin to the last card, and style 26 resizes the whole row from the screen size
 * and the column count.
 */
package com.caldanor.nmg.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.baidu.idl.face.platform.k.DensityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AppEntranceBean;

import java.util.List;

public class FragmentHomeV2FunctionAdapter extends BaseQuickAdapter<AppEntranceBean, BaseViewHolder> {

    // 功能列数
    private float columnCount;
    // 卡片样式
    private int styleType;
    // 侧边距
    private int sidePadding;

    /**
     * Recomputed on every style-26 bind, unlike the cached width in the other function adapter.
     */
    private int itemWidth;

    public FragmentHomeV2FunctionAdapter(int layoutResId, int padding, @Nullable List<AppEntranceBean> data, int styleType) {
        super(layoutResId, data);
        this.sidePadding = padding;
        this.columnCount = columnCount;
        this.styleType = styleType;
    }

    /**
     * Takes the column count that style 26 divides by.
     */
    public FragmentHomeV2FunctionAdapter(int layoutResId, int padding, int columnCount, @Nullable List<AppEntranceBean> data, int styleType) {
        super(layoutResId, data);
        this.sidePadding = padding;
        this.columnCount = columnCount;
        this.styleType = styleType;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntranceBean item) {

        switch (styleType) {
            case 21:
                // 假如该要素是最后一个元素，就修改右侧边距
                if (helper.getLayoutPosition() == (getItemCount() - 1)) {
                    ImageView ivFunctionCard = helper.getView(R.id.iv_card);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivFunctionCard.getLayoutParams();
                    layoutParams.rightMargin = DisplayUtils.dpToPx(11.0F);
                    ivFunctionCard.setLayoutParams(layoutParams);

                    GlideImageLoader.load(mContext, item.getImage(), ivFunctionCard);
                } else {
                    GlideImageLoader.load(mContext, item.getImage(), (ImageView) helper.getView(R.id.iv_card));
                }
                break;
            case 22:
                helper.setText(R.id.tv_card_name, item.getTitle());
                GlideImageLoader.load(mContext, item.getImage(), (ImageView) helper.getView(R.id.iv_card));
                break;
            // Binds the same fields as style 22.
            case 23:
                helper.setText(R.id.tv_card_name, item.getTitle());
                GlideImageLoader.load(mContext, item.getImage(), (ImageView) helper.getView(R.id.iv_card));
                break;
            case 24:
                helper.setText(R.id.tv_card_name, item.getTitle());
                helper.setText(R.id.tv_sub_name, item.getSubTitle());
                GlideImageLoader.load(mContext, item.getImage(), (ImageView) helper.getView(R.id.iv_card));
                break;
            case 25:
                helper.setText(R.id.tv_model_name, item.getTitle());
                helper.setText(R.id.tv_other_name, item.getSubTitle());
                GlideImageLoader.load(mContext, item.getImage(), (ImageView) helper.getView(R.id.iv_function_icon));
                break;
            case 26:
                // Width is the screen height minus the padding converted by DensityUtils.dip2px,
                // divided by columnCount. The new layout params are not set back on the view, so
                // they apply only on the next layout pass.
                itemWidth = (int) ((MyApplication.getInstance().getScreenHeight() - DensityUtils.dip2px(mContext, sidePadding)) / columnCount);
                ViewGroup.LayoutParams itemParams = helper.itemView.getLayoutParams();
                itemParams.width = itemWidth;
                // 按107 X 29比例缩放
                itemParams.height = itemWidth * 29 / 107;

                helper.setText(R.id.tv_card_name, item.getTitle());
                break;
        }
    }

}
