/*
 * Shows category names as one white list inside a frame that fills the popup, and draws the row at
 * focusItem in the highlight color. A row tap goes only to the caller's listener, so the popup
 * does not close itself then. A tap on the frame outside the list, or outside the popup, closes
 * it.
 */
package com.caldanor.nmg.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 分类筛选弹窗：一列分类名称，当前分类高亮；点击某项交给调用方的 OnItemClickListener
 * （由调用方在处理后 dismiss）。点击列表外的半透明区域关闭弹窗。
 */
public class CategoryPopWindow extends PopupWindow {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#FF7D00");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    public CategoryPopWindow(Activity activity, int width, int height,
                             AdapterView.OnItemClickListener onItemClickListener,
                             List<String> categories, final int focusItem) {
        super(activity);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(1);
        // Converts 14 dp to pixels once and reuses the value as every row's padding. For example,
        // at a density of 3.0 this gives 42 px.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setPadding(padding, padding, padding, padding);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Rows are recycled through convertView, so the color is set in both branches on
                // every call. A focusItem outside the list, such as -1, highlights no row.
                view.setTextColor(position == focusItem ? HIGHLIGHT_COLOR : TEXT_COLOR);
                return view;
            }
        });
        listView.setOnItemClickListener(onItemClickListener);

        android.widget.FrameLayout content = new android.widget.FrameLayout(activity);
        content.addView(listView, new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The frame matches the popup while the list only wraps its rows, so a tap on the frame
        // below a short list reaches this listener.
        content.setOnClickListener(v -> dismiss());

        setContentView(content);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        // The background is half-transparent black, so the area the list does not cover is dimmed.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    /**
     * 贴着 anchor 的底边向上铺开（覆盖标题栏以下的区域）
     */
    public void show(View anchor) {
        // Gravity and offsets are measured against the whole window, and the anchor only supplies
        // the window token. The popup therefore sits at the window's bottom-left and grows upward
        // by the height given to the constructor.
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0, 0);
    }
}
