// Stand-in for TextBanner (com.haowen:textbanner, not served): a one-line vertical text banner.
// It asks its adapter (b.Adapter) for two item views and shows the items one after the other, sliding
// the next one up every few seconds while it is attached and shown.
package me.haowen.textbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import me.haowen.textbanner.b.Adapter;

public class TextBanner extends FrameLayout {

    private static final long DEFAULT_DELAY = 3000L;
    private static final long DEFAULT_DURATION = 500L;

    private Adapter<?> mAdapter;
    private View mCurrentView;
    private View mNextView;
    private int mPosition;
    private long mDelay = DEFAULT_DELAY;
    private boolean mAttached;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            showNext();
            schedule();
        }
    };

    public TextBanner(Context context) {
        this(context, null);
    }

    public TextBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter<?> adapter) {
        mAdapter = adapter;
        removeAllViews();
        mPosition = 0;
        mCurrentView = null;
        mNextView = null;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        mCurrentView = adapter.onCreateView(this);
        addView(mCurrentView);
        adapter.onBindViewData(mCurrentView, 0);
        if (adapter.getCount() > 1) {
            mNextView = adapter.onCreateView(this);
            mNextView.setVisibility(GONE);
            addView(mNextView);
        }
        schedule();
    }

    public Adapter<?> getAdapter() {
        return mAdapter;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public void setDelayTime(long delay) {
        mDelay = delay;
        schedule();
    }

    public void startAutoPlay() {
        schedule();
    }

    public void stopAutoPlay() {
        removeCallbacks(mFlip);
    }

    private void schedule() {
        removeCallbacks(mFlip);
        if (mAttached && mNextView != null && mDelay > 0) {
            postDelayed(mFlip, mDelay);
        }
    }

    private void showNext() {
        if (mAdapter == null || mNextView == null || mAdapter.getCount() < 2) {
            return;
        }
        mPosition = (mPosition + 1) % mAdapter.getCount();
        mAdapter.onBindViewData(mNextView, mPosition);
        final View out = mCurrentView;
        final View in = mNextView;
        int height = getHeight();
        in.setTranslationY(height);
        in.setVisibility(VISIBLE);
        in.animate().translationY(0).setDuration(DEFAULT_DURATION).start();
        out.animate().translationY(-height).setDuration(DEFAULT_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                out.setVisibility(GONE);
                out.setTranslationY(0);
            }
        }).start();
        mCurrentView = in;
        mNextView = out;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }
}
