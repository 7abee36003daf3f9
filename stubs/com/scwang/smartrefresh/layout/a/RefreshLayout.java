// Stand-in for SmartRefreshLayout 1.x api.RefreshLayout (in its shrunk package a), not served.
// Member names are the shrunk ones the app calls: A = setEnableLoadMore, d = setEnableRefresh,
// D = setOnRefreshListener, s = finishRefresh(), a(int) = finishRefresh(delayed).
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.c.OnRefreshListener;

public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshLayout A(boolean enabled);

    RefreshLayout d(boolean enabled);

    RefreshLayout D(OnRefreshListener listener);

    RefreshLayout s();

    RefreshLayout a(int delayed);

    boolean autoRefresh();

    boolean isRefreshing();
}
