/*
 * Draws a row of day tabs for booking. Each TabBean is either an "any time" tab that shows only
 * its day text, or a dated tab. A dated tab shows the weekday, the day of month taken from a
 * year-month-day string, and a has/no-slot label in blue or amber. Every tab is a seventh of the
 * screen wide and reports its adapter position to the OnTabSelectListener when clicked.
 */
package com.caldanor.nmg.cloud.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caldanor.core.util.DisplayUtils;
import com.caldanor.core.util.StringUtils;
import com.caldanor.nmg.R;
import com.caldanor.nmg.cloud.bean.TabBean;

import java.util.List;

public class CloudOfficeTabAdapter extends BaseQuickAdapter<TabBean, BaseViewHolder> {

    /**
     * This uses integer division. On a 1080-pixel-wide screen a tab is 154 px wide and 154 * 8 / 5
     * = 246 px tall, because the fraction is dropped.
     */
    private int itemWidth = DisplayUtils.getScreenWidth() / 7;
    private int itemHeight = (itemWidth * 8) / 5;

    private OnTabSelectListener listener;

    public CloudOfficeTabAdapter(@Nullable List<TabBean> data) {
        super(R.layout.cloud_office_tab_view, data);
    }

    private void onTabClick(int position, View view) {
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    //从 年-月-日 格式的日期中取出几号
    private String parseDay(String day) {
        // Returns the third dash-separated part, so "x-y-15" gives "15". An empty input, or one
        // that does not split into exactly three parts such as "15", gives "".
        if (StringUtils.isEmpty(day)) return "";
        String[] strings = day.split("-");
        if (strings.length == 3) {
            return strings[2];
        }
        return "";
    }

    @Override
    protected void convert(BaseViewHolder helper, TabBean data) {
        if (data == null) return;

        TextView tvWeek = helper.getView(R.id.tv_week);
        TextView tvDay = helper.getView(R.id.tv_day);
        TextView tvAppoint = helper.getView(R.id.tv_is_appointment);

        View parent = helper.itemView;
        // The day view's margin, padding and text size are set in both branches, so a recycled tab
        // never keeps the other mode's spacing. The cast requires the day view to sit inside a
        // ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvDay.getLayoutParams();
        if (data.isAnyTime()) {//anytime
            tvWeek.setVisibility(View.INVISIBLE);
            tvAppoint.setVisibility(View.INVISIBLE);
            layoutParams.topMargin = DisplayUtils.dpToPx(0.0F);
            tvDay.setPadding(0, 0, 0, 0);
            tvDay.setTextSize(12);
            tvDay.setText(data.getDay());
        } else {
            tvWeek.setVisibility(View.VISIBLE);
            tvAppoint.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DisplayUtils.dpToPx(8.0F);
            tvDay.setPadding(0, 0, 0, DisplayUtils.dpToPx(5.0F));
            tvWeek.setText(data.getWeek());
            tvDay.setText(parseDay(data.getDay()));
            tvDay.setTextSize(17); // 日期字号  17sp
            tvAppoint.setText(data.isAppointment() ? "有号" : "无号");
            tvAppoint.setTextColor(ContextCompat.getColor(mContext, data.isAppointment() ? R.color.color_2A8BFF : R.color.color_F7B500));
        }
        parent.setSelected(data.isSelected());
        parent.getLayoutParams().width = itemWidth;
        parent.getLayoutParams().height = itemHeight;

        // The position is captured when the row is bound, not looked up when it is clicked.
        final int position = helper.getAdapterPosition();
        helper.itemView.setOnClickListener(view -> onTabClick(position, view));
    }

    /**
     * 设置条目选中监听器
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }
}
