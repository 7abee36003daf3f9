/*
 * Shows a list of health information entries as HTML-formatted text plus a cover image. The layout
 * is fixed to `fragment_dash_item`. When `showDivider` is set, each row gets a divider and a
 * background selector, and the last row swaps in a rounded-corner background with no divider.
 */
package com.caldanor.nmg.adapter;

import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.glide.GlideImageLoader;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.bean.HealthyInfoListBean;

public class FragmentDashAdapter extends BaseQuickAdapter<HealthyInfoListBean.ItemBean, BaseViewHolder> {


    /**
     * When false, the divider and background are left as the layout defines them.
     */
    private boolean showDivider;

    public FragmentDashAdapter(boolean showDivider) {
        super(R.layout.fragment_dash_item);
        this.showDivider = showDivider;
    }

    /**
     * Null or empty text becomes "" before parsing. API 24 and above use `FROM_HTML_MODE_LEGACY`,
     * and older versions use the single-argument `fromHtml`. The result is cast to `Spannable`
     * before being set.
     */
    private void bindHtmlText(BaseViewHolder helper, int id, String text) {

        if (StringUtils.isEmpty(text)) {
            text = "";
        }
        Spannable spannableText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannableText = (Spannable) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
            helper.setText(id, spannableText);
        } else {
            spannableText = (Spannable) Html.fromHtml(text);
            helper.setText(id, spannableText);
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyInfoListBean.ItemBean item) {
        if (showDivider) {
            // 显示item分割线
            if (helper.getLayoutPosition() == (getItemCount() - 1)) {
                helper.getView(R.id.divider_line_view).setVisibility(View.GONE);
                helper.itemView.setBackgroundResource(R.drawable.health_info_item_corner_selector);
            } else {
                helper.getView(R.id.divider_line_view).setVisibility(View.VISIBLE);
                helper.itemView.setBackgroundResource(R.drawable.health_info_item_selector);
            }
        }

        if (item != null) {
            bindHtmlText(helper, R.id.tv_dash_name, item.getNam());
            bindHtmlText(helper, R.id.tv_author_name, item.getPla());
            bindHtmlText(helper, R.id.tv_read_num, item.getSho());

            // Loads the cover image with `default_rectangle_icon` as the placeholder.
            GlideImageLoader.loadWithOptions(mContext, item.getCov(), 1.0f, R.drawable.default_rectangle_icon, (ImageView) helper.getView(R.id.iv_dashboard), 9);
        }
    }

}
