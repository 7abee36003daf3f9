// Stand-in for the kelin Banner library (com.kelin.banner, not served): BannerEntry, one page of a
// BannerView. It is also the in-tree BannerItem, whose same(BannerItem) is answered through
// same(BannerEntry).
package com.kelin.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BannerEntry<T> extends BannerItem<T> {

    @Nullable
    CharSequence getTitle();

    @Nullable
    CharSequence getSubTitle();

    T getValue();

    @NonNull
    View onCreateView(ViewGroup parent);

    boolean same(BannerEntry other);

    @Override
    default boolean same(BannerItem otherItem) {
        return otherItem instanceof BannerEntry && same((BannerEntry) otherItem);
    }
}
