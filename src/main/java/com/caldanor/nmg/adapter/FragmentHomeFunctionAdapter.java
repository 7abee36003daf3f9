/*
 * Renders home-screen function entries in one of four card styles chosen by `styleType`. The same
 * item layout id is used for every row. Style 0 picks a colour or grey icon by the item's use
 * flag. Style 1 always uses the colour icon. Style 2 sizes a wide image from the screen width.
 * Style 3 shows either a "more" marker or a titled card with an optional subtitle. Local icons are
 * resolved from drawable names at bind time.
 */
package com.caldanor.nmg.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.AppEntranceBean;

import java.util.List;

public class FragmentHomeFunctionAdapter extends BaseQuickAdapter<AppEntranceBean, BaseViewHolder> {

    // 功能列数
    private float columnCount;
    // 卡片样式
    private int styleType;
    // 侧边距
    private int sidePadding;

    /**
     * itemWidth is computed on first use in style 2 from the screen width, the side padding and
     * the column count.
     */
    private int itemWidth;

    public FragmentHomeFunctionAdapter(int layoutResId, int padding, float columnCount, @Nullable List<AppEntranceBean> data, int styleType) {
        super(layoutResId, data);
        this.sidePadding = padding;
        this.columnCount = columnCount;
        this.styleType = styleType;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntranceBean item) {

        switch (styleType) {
            case 0:
                helper.setText(R.id.tv_function_name, item.getTitle());
                if (item.isUse()) {
                    if (!item.isLocal()) {
                        GlideImageLoader.loadWithPlaceholder(mContext, item.getImage(), R.drawable.default_square_icon, (ImageView) helper.getView(R.id.iv_function_icon));
                    } else {
                        // For local items, `getImage()` holds a drawable resource name, which is
                        // looked up in the app's own package by `getIdentifier`. An unknown name
                        // yields id 0.
                        GlideImageLoader.loadResource(mContext, mContext.getResources().getIdentifier(item.getImage(), "drawable", mContext.getPackageName()), (ImageView) helper.getView(R.id.iv_function_icon));
                    }
                } else {
                    // Items that are not in use show the grey image instead, whether or not they
                    // are local.
                    GlideImageLoader.loadWithPlaceholder(mContext, item.getGrayImage(), R.drawable.default_square_icon, (ImageView) helper.getView(R.id.iv_function_icon));
                }
                break;
            case 1:
                helper.setText(R.id.tv_function_name, item.getTitle());
                if (!item.isLocal()) {
                    GlideImageLoader.loadWithPlaceholder(mContext, item.getImage(), R.drawable.default_square_icon, (ImageView) helper.getView(R.id.iv_function_icon));
                } else {
                    GlideImageLoader.loadResource(mContext, mContext.getResources().getIdentifier(item.getImage(), "drawable", mContext.getPackageName()), (ImageView) helper.getView(R.id.iv_function_icon));
                }
                break;
            case 2:
                ImageView ivFunctionIcon = helper.getView(R.id.iv_function_icon);
                // This cast requires `iv_function_icon` to be a direct child of a `LinearLayout`.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivFunctionIcon.getLayoutParams();
                if (itemWidth == 0) {
                    // For example, a 1080 px screen with `sidePadding` 30 and `columnCount` 4
                    // gives (1080 - 60) / 4 = 255 px. The value is cached after the first bind, so
                    // later screen-width changes are not picked up.
                    itemWidth = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - sidePadding * 2) / columnCount);
                }
                // Only the width is changed, and the params object is edited in place without
                // calling `setLayoutParams`.
                layoutParams.width = itemWidth;

                GlideImageLoader.loadWithPlaceholder(mContext, item.getImage(), R.drawable.default_rectangle_icon, ivFunctionIcon);
                break;
            case 3:
                // `getLink()` must be non-null for every style-3 item. The "more" code hides the
                // whole card and shows only the `iv_more` view.
                if ("more".equals(item.getLink().getAppCode())) {
                    helper.getView(R.id.ll_card_model).setVisibility(View.GONE);
                    helper.getView(R.id.iv_more).setVisibility(View.VISIBLE);
                } else {
                    // Only this app code gets 12 sp text and zero padding. The other branch sets
                    // neither, so text size and padding keep whatever the view already has.
                    if ("FYJKM_RJRYB".equals(item.getLink().getAppCode())) {
                        // 特殊入口：标题字体缩小，去边距
                        helper.setText(R.id.tv_model_name, item.getTitle());
                        TextView tvModelName = helper.getView(R.id.tv_model_name);
                        tvModelName.setTextSize(12);
                        tvModelName.setPadding(0, 0, 0, 0);
                        TextView tvOtherName = helper.getView(R.id.tv_other_name);
                        // The subtitle view is hidden when the subtitle is empty, so the title is
                        // left alone in the card.
                        if (!StringUtils.isEmpty(item.getSubTitle())) {
                            tvOtherName.setVisibility(View.VISIBLE);
                            tvOtherName.setText(item.getSubTitle());
                        } else {
                            tvOtherName.setVisibility(View.GONE);
                        }
                        GlideImageLoader.loadWithPlaceholder(mContext, item.getImage(), R.drawable.default_square_icon, (ImageView) helper.getView(R.id.iv_function_icon));
                    } else {
                        helper.setText(R.id.tv_model_name, item.getTitle());
                        TextView tvOtherName = helper.getView(R.id.tv_other_name);
                        if (!StringUtils.isEmpty(item.getSubTitle())) {
                            tvOtherName.setVisibility(View.VISIBLE);
                            tvOtherName.setText(item.getSubTitle());
                        } else {
                            tvOtherName.setVisibility(View.GONE);
                        }
                        GlideImageLoader.loadWithPlaceholder(mContext, item.getImage(), R.drawable.default_square_icon, (ImageView) helper.getView(R.id.iv_function_icon));
                    }
                }
                break;
        }
    }

}
