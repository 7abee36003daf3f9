// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), not served.
// A ViewGroup that hosts one content view. Pulling the content down while it is at its top (or
// calling autoRefresh) enters the refreshing state and calls the OnRefreshListener; the
// host ends it with finishRefresh() or finishRefresh(ms) (after a delay). Load-more is only a
// flag here (setEnableLoadMore), as the app turns it off everywhere and pages through BaseQuickAdapter instead.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.a.RefreshLayout;
import com.scwang.smartrefresh.layout.c.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_REFRESHING = 2;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private OnRefreshListener refreshListener;
    private int state = STATE_NONE;

    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private int offset;

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finishRefreshNow();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is a plain centred TextView made here, unlike SmartRefreshLayout, which takes
        // its header from a RefreshHeader child or its default header creator.
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉可以刷新");
        super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
    }

    /** The hosted content: the first child that is not the header. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                header.layout(left, top - headerHeight + offset, left + header.getMeasuredWidth(), top + offset);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin + offset;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ------------------------------------------------------------------ touch

    private boolean contentAtTop() {
        View content = getContentView();
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableRefresh || state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                    lastY = ev.getY();
                    state = STATE_PULLING;
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enableRefresh || state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                state = STATE_PULLING;
                // Half the finger's move is added with no upper limit, unlike SmartRefreshLayout,
                // which damps the pull and caps it at a multiple of the header height.
                setOffset(Math.max(0, offset + (int) (dy / 2)));
                header.setText(offset >= headerHeight ? "释放立即刷新" : "下拉可以刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= headerHeight) {
                    startRefresh();
                } else {
                    state = STATE_NONE;
                    setOffset(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void setOffset(int newOffset) {
        offset = newOffset;
        requestLayout();
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        header.setText("正在刷新...");
        setOffset(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void finishRefreshNow() {
        state = STATE_NONE;
        header.setText("下拉可以刷新");
        setOffset(0);
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Ends the refreshing state at once. */
    @Override
    public SmartRefreshLayout finishRefresh() {
        removeCallbacks(finishRunnable);
        // The header snaps shut with no animation, unlike SmartRefreshLayout, which slides the
        // header back over a short animation.
        finishRefreshNow();
        return this;
    }

    /** Ends the refreshing state after the given milliseconds. */
    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        removeCallbacks(finishRunnable);
        postDelayed(finishRunnable, Math.max(0, delayed));
        return this;
    }

    /** Starts a refresh as if the user had pulled, and calls the refresh listener. */
    @Override
    public boolean autoRefresh() {
        if (!enableRefresh || state == STATE_REFRESHING) {
            return false;
        }
        // The refresh listener is called at once, inside this call, unlike SmartRefreshLayout,
        // whose autoRefresh first animates the header open and calls onRefresh only when that
        // ends.
        startRefresh();
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }
}
