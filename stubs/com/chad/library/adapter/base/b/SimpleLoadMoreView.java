// Stand-in for BRVAH 2.x SimpleLoadMoreView (the default load-more footer), not served.
// The footer is built in code (three text rows: loading, failed, no more data) because the
// library's own layout is not in this project; getLayoutId() returns 0 and the adapter calls createView().
package com.chad.library.adapter.base.b;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleLoadMoreView extends LoadMoreView {

    private static final int LOADING_ID = View.generateViewId();
    private static final int LOAD_FAIL_ID = View.generateViewId();
    private static final int LOAD_END_ID = View.generateViewId();

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadEndViewId() {
        return LOAD_END_ID;
    }

    @Override
    protected int getLoadFailViewId() {
        return LOAD_FAIL_ID;
    }

    @Override
    protected int getLoadingViewId() {
        return LOADING_ID;
    }

    public View createView(ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        int height = (int) (40 * parent.getResources().getDisplayMetrics().density);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The loading row here is plain text. The library's footer layout pairs the loading text
        // with a spinning ProgressBar.
        root.addView(row(root, LOADING_ID, "正在加载中..."));
        root.addView(row(root, LOAD_FAIL_ID, "加载失败，请点我重试"));
        root.addView(row(root, LOAD_END_ID, "没有更多数据"));
        return root;
    }

    private static TextView row(ViewGroup parent, int id, String text) {
        TextView view = new TextView(parent.getContext());
        view.setId(id);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
