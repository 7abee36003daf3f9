/*
 * Binds health-mall list rows of five kinds (recommended shop, product, a "more" footer, hot
 * service tile and function entry), picked by each bean's item type, which the constructor maps to
 * a layout. convert fills each row from its bean, sizes tiles from the screen dimension, and wires
 * clicks. Every click except the footer's goes to AppEntranceLauncher.openHealthMallItem. The
 * footer calls an optional OnMoreClickListener set through setMoreListener. Most text fields go
 * through two affix helpers that blank the view when its value is empty, so recycled rows show no
 * stale text there.
 */
package com.caldanor.nmg.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.idl.face.platform.k.DensityUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.MyApplication;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HealthMallItemBean;
import com.caldanor.nmg.util.AppEntranceLauncher;

import java.util.List;

public class HealthMallShopOrProductAdapter extends BaseMultiItemQuickAdapter<HealthMallItemBean, BaseViewHolder> {

    /**
     * Optional callback for the footer row. It is null until setMoreListener is called, and
     * onMoreButtonClick ignores clicks while it stays null.
     */
    private OnMoreClickListener moreListener;

    public HealthMallShopOrProductAdapter(List<HealthMallItemBean> data) {
        super(data);
        // These type numbers are the same values the switch in convert handles, so a new row kind
        // needs both a layout here and a case there.
        addItemType(1, R.layout.health_mall_recommend_shop_view);
        addItemType(2, R.layout.health_mall_recommend_product_view);
        addItemType(3, R.layout.health_mall_recommend_shop_more_view);
        addItemType(4, R.layout.health_mall_hot_service_item);
        addItemType(5, R.layout.health_mall_function_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthMallItemBean item) {
        // A null bean is skipped without binding, so the row keeps whatever an earlier binding
        // left in it.
        if (null == item) {
            return;
        }

        switch (helper.getItemViewType()) {
            case 1:
                String str = item.getTit();
                String text = str;
                // Takes the title's first character for the cover placeholder, e.g. "Sunrise
                // Clinic" gives "S". An empty or null title is passed on unchanged.
                if (!StringUtils.isEmpty(str) && str.length() > 0) {
                    text = str.substring(0, 1);
                }
                // The letter appears only once the cover load reports back; see bindShopCard.
                bindShopCard(item,
                        helper.getView(R.id.recommend_shop_cover_pic),
                        helper.getView(R.id.recommend_shop_first_word),
                        text);
                setTextWithAffixes(helper.getView(R.id.recommend_shop_name), item.getTit(), "", "");
                setTextWithAffixes(helper.getView(R.id.recommend_shop_type), item.getSut(), "", "");
                setTextWithAffixes(helper.getView(R.id.recommend_shop_scope), item.getScr(), "", "分");
                setTextWithAffixes(helper.getView(R.id.recommend_shop_distance), StringUtils.formatDistance(item.getDst()), "", "");
                // The score string is parsed with Float.valueOf, so a present score must be
                // numeric. An empty score shows 0 of 5 stars, and "4.5" shows four and a half.
                helper.setRating(R.id.recommend_shop_rating_bar,
                        StringUtils.isEmpty(item.getScr()) ? 0f : Float.valueOf(item.getScr()), 5);
                helper.itemView.setOnClickListener(v -> onShopItemClick(item, v));

                break;

            case 2:
                setTextWithAffixes(helper.getView(R.id.tv_current_price), item.getPri(), "¥", "");
                setTextWithAffixes(helper.getView(R.id.tv_original_price), item.getOpr(), "¥", "");
                setTextWithAffixes(helper.getView(R.id.tv_product_name), item.getTit(), "", "");
                // The count is turned into a string and gets its prefix whenever that string is
                // non-empty, e.g. 30 shows the prefix followed by "30".
                setTextWithAffixes(helper.getView(R.id.tv_sold_num), item.getQty() + "", "已售", "");

                helper.itemView.setOnClickListener(v -> onProductItemClick(item, v));
                break;
            case 3:
                int moreNum = item.getMoreNum();
                // A positive count makes the footer clickable and shows prefix, count and suffix.
                // Zero or a negative count shows the end-of-list text instead.
                if (moreNum > 0) {
                    helper.itemView.setOnClickListener(v -> onMoreButtonClick(v));
                    setTextWithAffixes(
                            helper.getView(R.id.tv_more), moreNum + "", "查看其他", "个优惠服务 >");
                } else {
                    setTextWithAffixes(helper.getView(R.id.tv_more), "没有更多了", "", "");
                    // Clearing the listener matters because rows are recycled: a footer that
                    // earlier had a positive count would otherwise keep firing onMoreClick.
                    helper.itemView.setOnClickListener(null);
                }
                break;
            case 4:
                // Two tiles share the span. If the measured span minus
                // DensityUtils.dip2px(mContext, 31) is 1000 px, each tile and its icon are 500 px
                // square.
                int mHotSize = (MyApplication.getInstance().getScreenHeight() - DensityUtils.dip2px(mContext, 31)) / 2;
                helper.itemView.getLayoutParams().width = mHotSize;
                String url = item.getImg();
                // An empty image field becomes "", so null never reaches the loaders.
                if (StringUtils.isEmpty(url)) {
                    url = "";
                }
                ImageView hotImageView = helper.getView(R.id.iv_hot_service_icon);
                if (!item.isLocal()) {
                    GlideImageLoader.loadImageWithPlaceholder(mContext, url, R.drawable.hot_service_default_icon, hotImageView);
                } else {
                    // Local items store a drawable name instead of a URL. getIdentifier resolves
                    // it within this package and returns 0 when no such drawable exists.
                    int resId = mContext.getResources().getIdentifier(url, "drawable", mContext.getPackageName());
                    GlideImageLoader.loadResourceImage(mContext, resId, hotImageView);
                }
                // Forces the icon to the same square size as the tile width computed above.
                setImageSize(hotImageView, mHotSize, mHotSize);
                setTextIfPresent(helper.getView(R.id.tv_hot_service_name), item.getTit(), "", "");
                setTextIfPresent(helper.getView(R.id.tv_hot_service_shop), item.getSut(), "", "");
                setTextIfPresent(helper.getView(R.id.tv_current_price), item.getPri(), "¥", "");
                setTextIfPresent(helper.getView(R.id.tv_original_price), item.getOpr(), "¥", "");
                setTextIfPresent(helper.getView(R.id.tv_distance), StringUtils.formatDistance(item.getDst()), "", "");

                helper.itemView.setOnClickListener(v -> onHotServiceClick(item, v));
                break;
            case 5:
                // Five function entries share the span. With 1000 px left after
                // DensityUtils.dip2px(mContext, 50), each is 200 px wide.
                int mSize = (MyApplication.getInstance().getScreenHeight() - DensityUtils.dip2px(mContext, 50)) / 5;
                helper.itemView.getLayoutParams().width = mSize;
                // Unlike the other rows, the name is set directly rather than through the affix
                // helpers, so an empty title is shown as it is.
                helper.setText(R.id.tv_function_name, item.getTit());
                ImageView imageView = helper.getView(R.id.iv_function_icon);
                if (!item.isLocal()) {
                    GlideImageLoader.loadImageWithPlaceholder(mContext, item.getImg(), R.drawable.default_square_icon, imageView);
                } else {
                    int resId = mContext.getResources().getIdentifier(item.getImg(), "drawable", mContext.getPackageName());
                    GlideImageLoader.loadResourceImage(mContext, resId, imageView);
                }
                helper.itemView.setOnClickListener(v -> onFunctionItemClick(item, v));
                break;
        }
    }

    private void onShopItemClick(HealthMallItemBean item, View v) {
        AppEntranceLauncher.openHealthMallItem(mContext, item);
    }

    private void onProductItemClick(HealthMallItemBean item, View v) {
        AppEntranceLauncher.openHealthMallItem(mContext, item);
    }

    public void setMoreListener(OnMoreClickListener listener) {
        this.moreListener = listener;
    }

    private void onMoreButtonClick(View v) {
        if (moreListener != null) {
            moreListener.onMoreClick();
        }
    }

    private void onHotServiceClick(HealthMallItemBean item, View v) {
        AppEntranceLauncher.openHealthMallItem(mContext, item);
    }

    private void onFunctionItemClick(HealthMallItemBean item, View v) {
        AppEntranceLauncher.openHealthMallItem(mContext, item);
    }

    private void onShopCoverClick(HealthMallItemBean item, View v) {
        AppEntranceLauncher.openHealthMallItem(mContext, item);
    }

    /**
     * Joins prefix, value and suffix only when the value is non-empty, otherwise sets ""; e.g.
     * "29.9" with prefix "¥" shows "¥29.9". Calling setText in both cases clears text left behind
     * by a recycled row.
     */
    private void setTextIfPresent(TextView tv, String value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(value)) {
            sb.append(prefix);
            sb.append(value);
            sb.append(suffix);
        }
        tv.setText(sb.toString());
        sb.setLength(0);
    }

    /**
     * Changes the view's existing layout params in place, so the view must already carry params,
     * as inflated row views do.
     */
    private void setImageSize(ImageView iv, int width, int height) {
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    /**
     * Builds its text the same way as setTextIfPresent: prefix, value and suffix for a non-empty
     * value, and "" otherwise.
     */
    private void setTextWithAffixes(TextView tv, String value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(value)) {
            sb.append(prefix);
            sb.append(value);
            sb.append(suffix);
        }
        tv.setText(sb.toString());
        sb.setLength(0);
    }

    /**
     * Loads the cover with rounded corners (radius 5 passed to the loader) and the default shop
     * icon as placeholder. The callback writes the initial letter into titleView on success and
     * clears it on failure. Both updates are posted with runOnUiThread and happen only when
     * mContext is an Activity; otherwise the title view is left untouched.
     */
    private void bindShopCard(HealthMallItemBean item, ImageView imageView, TextView titleView, String title) {
        GlideImageLoader.loadRoundedImage(mContext, item.getImg(), imageView,
                R.drawable.recommend_shop_default_icon, 5, new GlideImageLoader.ImageLoadCallback() {

                    @Override
                    public void onLoadFailed() {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).runOnUiThread(() -> showEmptyText(titleView));
                        }
                    }

                    @Override
                    public void onLoadSucceeded() {
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).runOnUiThread(() -> showText(titleView, title));
                        }
                    }

                    private void showText(TextView tv, String title) {

                        setTextWithAffixes(tv, title, "", "");

                    }

                    private void showEmptyText(TextView tv) {
                        setTextWithAffixes(tv, "", "", "");
                    }
                });
        // Tapping the cover opens the same target as tapping the whole row.
        imageView.setOnClickListener(v -> onShopCoverClick(item, v));
    }

    /**
     * The host implements this to react when the footer row is tapped.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
