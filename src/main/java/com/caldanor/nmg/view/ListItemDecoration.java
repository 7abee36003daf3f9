/*
 * Adds no behavior: the orientation is handed straight to DividerItemDecoration, and the divider
 * drawable comes from setDrawable.
 */
package com.caldanor.nmg.view;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * 列表分割线：方向为 LinearLayoutManager.VERTICAL / HORIZONTAL，分割线图片由 setDrawable 指定。
 */
public class ListItemDecoration extends DividerItemDecoration {

    public ListItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
