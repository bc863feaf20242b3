// Stand-in for com.jude.swipbackhelper.SwipeBackPage: the swipe-back state of one activity. install() moves the
// window's content into a FrameLayout that watches for a drag starting within EDGE_DP of the left edge; the content
// follows the finger and the activity finishes when it is let go past a third of the width.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackPage {
    private static final int EDGE_DP = 24;
    final Activity activity;
    private boolean enable = true;
    private boolean installed;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    void install() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (installed || decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeViewAt(0);
        SwipeLayout layout = new SwipeLayout(activity);
        layout.addView(content);
        decor.addView(layout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        installed = true;
    }

    private class SwipeLayout extends FrameLayout {
        private final float edge;
        private final int slop;
        private float downX;
        private float downY;
        private boolean tracking;
        private boolean dragging;

        SwipeLayout(Context context) {
            super(context);
            edge = EDGE_DP * context.getResources().getDisplayMetrics().density;
            slop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return enable && track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!enable) {
                return false;
            }
            track(ev);
            return tracking;
        }

        /** Follows one gesture; returns whether it has become a swipe-back drag. */
        private boolean track(MotionEvent ev) {
            View content = getChildAt(0);
            float dx = ev.getX() - downX;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    tracking = downX <= edge;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking && !dragging && dx > slop && dx > Math.abs(ev.getY() - downY)) {
                        dragging = true;
                    }
                    if (dragging) {
                        content.setTranslationX(Math.max(0, dx));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Past a third of the width the activity finishes at once, and any other
                    // release snaps the content straight back, whereas the library animates the
                    // page off screen or back into place.
                    if (dragging && ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                        activity.finish();
                    } else if (dragging) {
                        content.setTranslationX(0);
                    }
                    boolean wasDragging = dragging;
                    tracking = false;
                    dragging = false;
                    return wasDragging;
                default:
                    break;
            }
            return dragging;
        }
    }
}
