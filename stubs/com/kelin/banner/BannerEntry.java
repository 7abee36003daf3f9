// Stand-in for the kelin Banner library (com.kelin.banner, not served): BannerEntry, one page of a
// BannerView (its members are declared under the shrunk name a_2).
package com.kelin.banner;

public interface BannerEntry<T> extends a_2<T> {
}
