package com.caldanor.core.base;

/**
 * 数据延迟加载（Lazy Load）的Fragment需实现此接口
 */
public interface LazyLoadOwner {

    /**
     * 加载数据
     */
    void loadDataIfVisible();

    /**
     * 是否可以实现懒加载
     */
    boolean isLazyLoadEnabled();
}
