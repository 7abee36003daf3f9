package com.caldanor.nmg.cloud.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener that reports when the list has been scrolled down to its last item, for paging
 * lists with a footer row (StaggeredListAdapter). The footer is the last child view; it is passed
 * along so the caller can update it. Works with any layout manager, since it only asks whether the
 * list can still scroll down and which child holds the last adapter position.
 */
public abstract class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /** Set when the last scroll moved the content up (the finger moved up). */
    private boolean scrollingDown;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only the last onScrolled call before the list settles counts, so a scroll that ends
        // moving up or not at all clears the flag and reports nothing.
        scrollingDown = dy > 0;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // This fires once per settle and only after a downward scroll, so an idle list resting at
        // the bottom does not report again.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !scrollingDown) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // True means content remains below, so the bottom has not been reached.
        if (recyclerView.canScrollVertically(1)) {
            return;
        }
        // The last adapter position may not be laid out; the last child is used instead, and with
        // no children footerView is null.
        View lastChild = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
        if (lastChild == null && recyclerView.getChildCount() > 0) {
            lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
        }
        onScrolledToBottom(lastChild);
    }

    /**
     * @param footerView the view of the last item (the footer row when the adapter has one)
     */
    public abstract void onScrolledToBottom(View footerView);
}
