/*
 * Records each touch gesture's raw start and latest Y in dispatchTouchEvent, and on finger up or
 * on each scroll of the list checks whether to ask for the next page. At layout it attaches itself
 * as the scroll listener of the first ListView child, replacing any listener that list had. The
 * loading flag blocks further requests until the caller clears it.
 */
package com.belretra.baijinka.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh layout around a ListView that also loads the next page: when the list's last
 * row is visible, the user has pulled up, and nothing is loading or refreshing, it turns loading
 * on and calls OnLoadListener.onLoad(). The caller turns loading off with setLoading(false) when
 * the page has arrived.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    private ListView listView;
    private OnLoadListener onLoadListener;
    private boolean loading = false;
    private float downY;
    private float lastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        if (!loading) {
            // Clearing the gesture positions makes the pull distance zero, so the list growing and
            // scrolling with the new page cannot start another load from the old gesture.
            downY = lastY = 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        findListView();
    }

    private void findListView() {
        // The list is looked up only until one is found, and only direct children are searched.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    listView = (ListView) child;
                    listView.setOnScrollListener(this);
                    break;
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The positions are taken before the children get the event, so they are recorded
                // even when the list consumes the touch; raw Y is in screen coordinates and does
                // not move with the list.
                downY = lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = ev.getRawY();
                loadIfNeeded();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** The rule for asking the next page. */
    private boolean canLoad() {
        findListView();
        // The finger must have moved up by at least the touch slop: down at 800 and up at 760 with
        // a slop of 16 gives 40, which qualifies.
        return onLoadListener != null && !loading && !isRefreshing()
                && listView != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() == listView.getCount() - 1
                && downY - lastY >= touchSlop;
    }

    private void loadIfNeeded() {
        if (canLoad()) {
            setLoading(true);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Also checked while the list moves, so a fling after an upward pull can start the load
        // once it reaches the last row.
        loadIfNeeded();
    }
}
