// Stand-in for SmartRefreshLayout 1.x listener.OnRefreshListener (shrunk to c.d_2, method q = onRefresh), not served.
package com.scwang.smartrefresh.layout.c;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.a.RefreshLayout;

public interface d_2 {
    void q(@NonNull RefreshLayout refreshLayout);
}
