// Stand-in for yanzhenjie SwipeRecyclerView's SwipeMenuAdapter (com.yanzhenjie:recyclerview-swipe;
// the served 1.1.4 is built on the pre-androidx support RecyclerView and has no SwipeMenuAdapter).
// The adapter makes the item view with onCreateContentView(parent, viewType) and the holder with
// onCompatCreateViewHolder(contentView, viewType). No swipe menu is configured by the app, so the
// content view is used as it is.
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
