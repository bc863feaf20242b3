/*
 * Sizes every child to the layout's full size and stacks them one height apart, then switches
 * panes by scrolling the layout itself, so scrollY runs from 0 on the first pane to the height on
 * the second. onInterceptTouchEvent records the down point and lets startsDrag decide whether a
 * drag begins. onTouchEvent then moves with the finger, and on release picks the page and starts
 * the Scroller, which computeScroll plays back frame by frame. onLayout snaps to the current page
 * only while neither a drag nor a settle is running.
 */
package com.belretra.baijinka.view.scrollviewcontainer;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two panes, each as high as the layout, the second below the first. Pulling up when the first
 * pane's content can scroll no further down drags the second pane in; released after more than a
 * sixth of the height it settles on the second pane and calls ShowNextPageNotifier.onDragNext(),
 * otherwise it goes back. Pulling down when the second pane's content is at its top goes back the
 * same way.
 */
public class DragLayout extends ViewGroup {

    /**
     * Called only when a release moves the layout from the first pane to the second, never on the
     * way back.
     */
    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    private final int touchSlop;
    private final Scroller scroller;
    private ShowNextPageNotifier nextPageListener;
    /**
     * Pane shown or being settled towards, 0 or 1; it changes only on release.
     */
    private int page = 0;
    /**
     * True from the start of a drag until release or cancel, and also when a touch lands during a
     * settle.
     */
    private boolean dragging = false;
    private float downY;
    /**
     * Scroll offset when the drag began; each move is applied relative to it.
     */
    private int downScrollY;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setNextPageListener(ShowNextPageNotifier listener) {
        nextPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // EXACTLY with the layout's own size makes each pane fill it whatever the pane asks
            // for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // Skipped during a drag or settle so a relayout cannot jump away from the finger or the
        // animation.
        if (scroller.isFinished() && !dragging) {
            scrollTo(0, page * height);
        }
    }

    /** Whether v or a view inside it can still scroll vertically in this direction (1 down, -1 up). */
    private static boolean canScroll(View v, int direction) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        // Upward scrolling of a CustWebView is judged from its own scroll offset instead of
        // canScrollVertically.
        if (v instanceof CustWebView && direction < 0) {
            return !((CustWebView) v).isAtTop();
        }
        if (ViewCompat.canScrollVertically(v, direction)) {
            return true;
        }
        // A scrollable view nested anywhere inside also blocks the switch, searched depth first.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts dragging once the finger has moved past the slop towards the other pane at a content edge. */
    private boolean startsDrag(MotionEvent ev) {
        float dy = ev.getY() - downY;
        // Only a pull towards the other pane counts: up (dy negative) on page 0, down on page 1,
        // past the slop.
        if (page == 0 && dy < -touchSlop && !canScroll(getChildAt(0), 1)
                || page == 1 && dy > touchSlop && !canScroll(getChildAt(1), -1)) {
            dragging = true;
            // Rebasing here makes the pane start moving from where the slop was crossed, without a
            // jump of the slop's size.
            downY = ev.getY();
            downScrollY = getScrollY();
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downScrollY = getScrollY();
            // A touch during a settle catches the moving pane and drags it from there.
            dragging = !scroller.isFinished();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startsDrag(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        int height = getHeight();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(ev)) {
                    scroller.forceFinished(true);
                    // With downScrollY 0, downY 800 and the finger at 500, y = 0 - (500 - 800) =
                    // 300.
                    int y = downScrollY - (int) (ev.getY() - downY);
                    // Clamped to 0..height so neither pane is dragged past.
                    scrollTo(0, Math.max(0, Math.min(height, y)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int moved = getScrollY() - page * height;
                    // Integer division: with height 1200 the threshold is 200, so moved 300
                    // selects page 1.
                    if (page == 0 && moved > height / 6) {
                        page = 1;
                        if (nextPageListener != null) {
                            nextPageListener.onDragNext();
                        }
                    } else if (page == 1 && moved < -height / 6) {
                        page = 0;
                    }
                    // From the numbers above, settles from 300 by a further 900 to reach 1200.
                    scroller.startScroll(0, getScrollY(), 0, page * height - getScrollY());
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            default:
                break;
        }
        // Claims every event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        // False once the settle has ended, which stops the frame chain.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
