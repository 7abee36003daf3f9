package com.chad.library.adapter.base.b;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    private int a = 1;

    private boolean b = false;

    @LayoutRes
    public abstract int b();

    /**
     * 返回 0 表示不使用这个视图。
     */
    @IdRes
    protected abstract int c();

    @IdRes
    protected abstract int d();

    @IdRes
    protected abstract int f();

    /**
     * 按当前模式设置三个视图的显示/隐藏；未知模式不做处理
     *
     * @param holder
     */
    public void a(final BaseViewHolder holder) {
        // Mode 1 hides all three views; 2 shows only f(), 3 only d(), 4 only c().
        switch (a) {
            case 1:
                j(holder, false);
                k(holder, false);
                l(holder, false);
                break;
            case 2:
                j(holder, false);
                k(holder, false);
                l(holder, true);
                break;
            case 3:
                j(holder, false);
                k(holder, true);
                l(holder, false);
                break;
            case 4:
                j(holder, true);
                k(holder, false);
                l(holder, false);
                break;
        }
    }

    private void j(BaseViewHolder holder, boolean visible) {
        int viewId = c();
        if (viewId != 0) {
            holder.setGone(viewId, visible);
        }
    }


    /**
     * Unlike c(), d() and f() get no zero check, so they must return real view ids.
     */
    private void k(BaseViewHolder holder, boolean visible) {
        holder.setGone(d(), visible);
    }


    private void l(BaseViewHolder holder, boolean visible) {
        holder.setGone(f(), visible);
    }

    public int e() {
        return a;
    }

    /**
     * Any int is stored, but only 1 to 4 change visibility in a().
     */
    public void i(int mode) {
        this.a = mode;
    }

    /**
     * c() 返回 0 时总是返回 true
     */
    public final boolean g() {
        if (c() == 0) {
            return true;
        }
        return b;
    }

    /**
     * Only read by g() while c() returns a nonzero id.
     */
    public final void h(boolean firstOnly) {
        this.b = firstOnly;
    }
}
