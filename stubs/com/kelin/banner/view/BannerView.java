// Stand-in for the kelin Banner library (not served): view.BannerView, a ViewPager showing one page
// per BannerEntry, turning pages by itself every few seconds while it is visible to the user
// (setUserVisible), reporting page taps to an OnPageClickListener and keeping a BannerIndicator (a
// sibling in the same parent, or one set with setIndicatorView) in step.
// setGalleryMode(paddingDp, reverseDrawingOrder, transformer): neighbouring pages show at the sides,
// pages transformed by the given PageTransformer.
package com.kelin.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kelin.banner.BannerEntry;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(BannerEntry entry, int index);
    }

    private static final long DEFAULT_INTERVAL = 5000L;

    private final List<BannerEntry> mEntries = new ArrayList<>();
    private OnPageClickListener mOnPageClickListener;
    private BannerIndicator mIndicator;
    private boolean mUserVisible = true;
    private boolean mAttached;
    private long mInterval = DEFAULT_INTERVAL;

    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            if (mEntries.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % mEntries.size(), true);
            }
            scheduleTurn();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void setEntries(List<? extends BannerEntry> entries) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        if (sameEntries(entries)) {
            return;
        }
        mEntries.clear();
        mEntries.addAll(entries);
        setAdapter(new EntryAdapter());
        setCurrentItem(0, false);
        updateIndicator();
        scheduleTurn();
    }

    private boolean sameEntries(List<? extends BannerEntry> entries) {
        if (getAdapter() == null || entries.size() != mEntries.size()) {
            return false;
        }
        for (int i = 0; i < entries.size(); i++) {
            if (!mEntries.get(i).same(entries.get(i))) {
                return false;
            }
        }
        return true;
    }

    public List<BannerEntry> getEntries() {
        return mEntries;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    public void setIndicatorView(BannerIndicator indicator) {
        mIndicator = indicator;
        updateIndicator();
    }

    public void setInterval(long interval) {
        mInterval = interval;
        scheduleTurn();
    }

    /** Turns pages by itself only while the user can see the banner. */
    public void setUserVisible(boolean userVisible) {
        mUserVisible = userVisible;
        scheduleTurn();
    }

    public boolean isUserVisible() {
        return mUserVisible;
    }

    /** Gallery mode: padding in dp on both sides shows the neighbouring pages. */
    public void setGalleryMode(int paddingDp, boolean reverseDrawingOrder, PageTransformer transformer) {
        int padding = (int) (paddingDp * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        setClipToPadding(false);
        setPageTransformer(reverseDrawingOrder, transformer);
    }

    private void scheduleTurn() {
        removeCallbacks(mTurnPage);
        if (mAttached && mUserVisible && mEntries.size() > 1 && mInterval > 0) {
            postDelayed(mTurnPage, mInterval);
        }
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            mIndicator.onPageChanged(mEntries.size(), getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        if (mIndicator == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof BannerIndicator) {
                    mIndicator = (BannerIndicator) parent.getChildAt(i);
                    break;
                }
            }
        }
        updateIndicator();
        scheduleTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mTurnPage);
        super.onDetachedFromWindow();
    }

    private class EntryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mEntries.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final BannerEntry entry = mEntries.get(position);
            View view = entry.onCreateView(container);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onPageClick(entry, position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
