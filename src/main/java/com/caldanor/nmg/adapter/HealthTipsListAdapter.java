/*
 * Renders health tip strings for a code level fixed at construction. "yellow" and "red" tint the
 * text and swap the row background, while any other level keeps the layout's defaults. Each
 * non-empty tip is then written through SpanUtils.setIndent.
 */
package com.caldanor.nmg.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.util.SpanUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;

import java.util.List;

public class HealthTipsListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String level;
    /**
     * Holds only the view from the most recent convert call and is reassigned on every bind.
     */
    private TextView tipView;

    public HealthTipsListAdapter(int layoutResId, @Nullable List<String> data, String level) {
        super(layoutResId, data);
        this.level = level;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        tipView = helper.getView(R.id.tv_tips);
        // A switch on a String calls its hashCode, so level must be non-null.
        switch (level) {
            case "yellow":
                tipView.setTextColor(mContext.getResources().getColor(R.color.color_D08E00));
                helper.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_code_tips_bg));
                break;
            case "red":
                tipView.setTextColor(mContext.getResources().getColor(R.color.color_BF2400));
                helper.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.red_code_tips_bg));
                break;
            default:
                break;
        }
        // An empty tip returns after styling and leaves the text view's content unchanged.
        if (StringUtils.isEmpty(item)) {
            return;
        }
        SpanUtils.setIndent(tipView, item, 0, 7);
    }
}
