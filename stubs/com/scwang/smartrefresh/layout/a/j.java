// Stand-in for SmartRefreshLayout 1.x api.RefreshLayout (shrunk to a.j), not served.
// Member names are the shrunk ones the app calls: A = setEnableLoadMore, d = setEnableRefresh,
// D = setOnRefreshListener, s = finishRefresh(), a(int) = finishRefresh(delayed).
package com.scwang.smartrefresh.layout.a;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.c.d_2;

public interface j {

    ViewGroup getLayout();

    j A(boolean enabled);

    j d(boolean enabled);

    j D(d_2 listener);

    j s();

    j a(int delayed);

    boolean autoRefresh();

    boolean isRefreshing();
}
