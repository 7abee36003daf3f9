package com.kelin.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Each item supplies an optional title and subtitle plus a non-null view built for the given
 * banner parent.
 */
public interface BannerItem<VALUE> {

    /**
     * <p><b>Description:</b><br/>
     * 获取标题。
     *
     * @return 如果存在，返回标题，否则，返回null。
     */
    @Nullable
    CharSequence getTitle();

    /**
     * <p><b>Description:</b><br/>
     * 获取副标题。
     *
     * @return 如果存在，返回，否则，返回null。
     */
    @Nullable
    CharSequence getSubTitle();

    /**
     * <p><b>Description:</b><br/>
     * 需要返回在轮播图中显示内容。
     *
     * @param parent 轮播图的view。
     * @return View，在轮播中显示的View。
     */
    @NonNull
    View onCreateView(ViewGroup parent);

    boolean same(BannerItem otherItem);
}
