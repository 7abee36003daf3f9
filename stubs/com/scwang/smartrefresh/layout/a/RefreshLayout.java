// Stand-in for SmartRefreshLayout 1.x api.RefreshLayout (in its shrunk package a), not served.
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.c.OnRefreshListener;

public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    boolean autoRefresh();

    boolean isRefreshing();
}
