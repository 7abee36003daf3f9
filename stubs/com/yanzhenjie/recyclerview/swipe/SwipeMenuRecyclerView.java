// Stand-in for yanzhenjie SwipeRecyclerView's SwipeMenuRecyclerView (com.yanzhenjie:recyclerview-swipe;
// the served 1.1.4 extends the pre-androidx support RecyclerView). An androidx RecyclerView; the app
// calls only RecyclerView members on it.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds no swipe-menu touch handling, unlike the library.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
