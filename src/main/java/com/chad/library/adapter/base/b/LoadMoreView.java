/*
 * Base for the footer shown while a list loads more items. A subclass gives the layout and the ids
 * of its loading, fail and end views, and convert() shows the one that matches the current status.
 * The status and the end-gone flag are plain fields, changed through the setters and read back
 * through the getters.
 */
package com.chad.library.adapter.base.b;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    /**
     * Starts at 1, so until a status is set, convert() hides all three views.
     */
    private int mLoadMoreStatus = 1;

    /**
     * Defaults to false, so an end view with a real id is not reported as gone until this is set.
     */
    private boolean mLoadMoreEndGone = false;

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 返回 0 表示不使用这个视图。
     */
    @IdRes
    protected abstract int getLoadEndViewId();

    @IdRes
    protected abstract int getLoadFailViewId();

    @IdRes
    protected abstract int getLoadingViewId();

    /**
     * 按当前模式设置三个视图的显示/隐藏；未知模式不做处理
     *
     * @param holder
     */
    public void convert(final BaseViewHolder holder) {
        // Mode 1 hides all three views; 2 shows only the loading view, 3 only the fail view, 4 only
        // the end view.
        switch (mLoadMoreStatus) {
            // Each case sets all three views explicitly, so the result depends only on the current
            // status and not on what was shown before.
            case 1:
                visibleLoadEnd(holder, false);
                visibleLoadFail(holder, false);
                visibleLoading(holder, false);
                break;
            case 2:
                visibleLoadEnd(holder, false);
                visibleLoadFail(holder, false);
                visibleLoading(holder, true);
                break;
            case 3:
                visibleLoadEnd(holder, false);
                visibleLoadFail(holder, true);
                visibleLoading(holder, false);
                break;
            case 4:
                visibleLoadEnd(holder, true);
                visibleLoadFail(holder, false);
                visibleLoading(holder, false);
                break;
        }
    }

    /**
     * A zero id skips the call, which is how a footer without an end view opts out.
     */
    private void visibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int viewId = getLoadEndViewId();
        if (viewId != 0) {
            holder.setGone(viewId, visible);
        }
    }


    /**
     * Unlike getLoadEndViewId(), getLoadFailViewId() and getLoadingViewId() get no zero check, so they
     * must return real view ids.
     */
    private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadFailViewId(), visible);
    }


    private void visibleLoading(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadingViewId(), visible);
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * Any int is stored, but only 1 to 4 change visibility in convert().
     */
    public void setLoadMoreStatus(int mode) {
        this.mLoadMoreStatus = mode;
    }

    /**
     * getLoadEndViewId() 返回 0 时总是返回 true
     */
    public final boolean isLoadEndGone() {
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return mLoadMoreEndGone;
    }

    /**
     * Only read by isLoadEndGone() while getLoadEndViewId() returns a nonzero id.
     */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }
}
