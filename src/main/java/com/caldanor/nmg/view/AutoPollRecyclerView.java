/*
 * A RecyclerView that scrolls itself by 2 px on both axes every 32 ms while polling, using one
 * Runnable posted on the view. ScrollTask holds the view weakly and reposts itself only while both
 * flags are set. Once startPoll has been called, touch down, up, cancel and outside events restart
 * the loop.
 */
package com.caldanor.nmg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {

    /**
     * Set by startPoll and never cleared here, so touches keep restarting polling even after
     * stopPoll.
     */
    private boolean autoPollEnabled;
    /**
     * A single shared instance lets removeCallbacks in stopPoll cancel whichever post is pending.
     */
    ScrollTask scrollTask = new ScrollTask(this);
    private boolean polling;

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void startPoll(){
        // Removing the pending post first keeps a single chain, instead of stacking several chains
        // that would scroll faster.
        if (polling){
            stopPoll();
        }

        autoPollEnabled = true;
        polling = true;
        postDelayed(scrollTask, 32);
    }

    public void stopPoll() {
        polling = false;
        removeCallbacks(scrollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (autoPollEnabled) {
                    startPoll();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    static class ScrollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public ScrollTask(AutoPollRecyclerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = viewRef.get();
            // The chain ends once the view is collected or either flag is false.
            if (view != null && view.polling && view.autoPollEnabled) {
                view.scrollBy(2,2);
                view.postDelayed(view.scrollTask, 32);
            }
        }
    }
}
