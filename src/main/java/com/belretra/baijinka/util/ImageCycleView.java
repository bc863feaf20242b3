/*
 * Shows a list of picture URLs in a ViewPager that fills the frame. A self-rescheduling runnable
 * advances it by one page every CYCLE_DELAY ms. The cycling flag records whether the caller has
 * started the cycle. Touches, window attach and detach, and new content stop or repost the
 * runnable according to that flag. Each page is a fresh ImageView whose loading and clicks are
 * left to the caller's listener.
 */
package com.belretra.baijinka.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through a list of pictures by itself every few seconds (wrapping from the last
 * to the first) while started, and can also be swiped. The pictures are loaded and clicks handled
 * by the caller's ImageCycleViewListener; the page scroll offset goes to the
 * ImageCycleViewPageListener.
 */
public class ImageCycleView extends FrameLayout {
    /**
     * The interval is in milliseconds, both before the first automatic page and between later
     * ones.
     */
    private static final long CYCLE_DELAY = 3000;

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    public interface ImageCycleViewPageListener {
        /** positionOffset of the page scroll: 0 when a page is settled. */
        void change(float positionOffset);
    }

    private final ViewPager pager;
    private final List<String> urls = new ArrayList<String>();
    private ImageCycleViewListener listener;
    private ImageCycleViewPageListener pageListener;
    /**
     * This records the caller's wish rather than whether a post is pending, so paging resumes
     * after a touch or a re-attach only if it was started.
     */
    private boolean cycling = false;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // With zero or one picture there is nothing to page, but the runnable still reposts
            // itself.
            if (urls.size() > 1) {
                // The modulo wraps the last page back to the first; for example, with 3 URLs, page
                // 2 goes to page 0.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            }
            // Because the runnable reposts itself, it keeps running until removeCallbacks removes
            // it.
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageListener != null) {
                    // Every scroll step of the pager, whether a swipe or an automatic page change,
                    // is forwarded.
                    pageListener.change(positionOffset);
                }
            }
        });
    }

    public void setImageCycleViewPageListener(ImageCycleViewPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /** Shows these pictures (the list is copied) from the first one. */
    public void setImageResources(List<String> imageUrls, ImageCycleViewListener listener) {
        this.listener = listener;
        urls.clear();
        urls.addAll(imageUrls);
        // A new adapter is set rather than the old one notified, so every page is rebuilt for the
        // new list.
        pager.setAdapter(new CycleAdapter());
        if (cycling) {
            // Restarting gives the new pictures a full delay before the first automatic page
            // change.
            startImageCycle();
        }
    }

    /** Starts (or restarts) the automatic paging. */
    public void startImageCycle() {
        cycling = true;
        // The pending post is removed first, so repeated calls never leave two runnables that
        // would page twice as fast.
        removeCallbacks(nextPage);
        postDelayed(nextPage, CYCLE_DELAY);
    }

    /** Stops the automatic paging. */
    public void pushImageCycle() {
        // Only the flag and the pending post are cleared; the current page stays where it is.
        cycling = false;
        removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // no automatic paging while a finger is on the banner
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger down cancels the pending page change so the banner does not move under the
            // finger.
            removeCallbacks(nextPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && cycling) {
            // When the cycle was stopped, lifting the finger leaves it stopped.
            startImageCycle();
        }
        // The event is still passed on, so the pager can be swiped and the pictures can be
        // clicked.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            // The cycle is resumed after re-attachment, because detaching removed the pending post
            // but kept the flag.
            startImageCycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the post stops it from running while the view is off-window; cycling is left
        // set for the next attach.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class CycleAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(position, v);
                    }
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Without a listener the page stays an empty ImageView.
            if (listener != null) {
                listener.displayImage(urls.get(position), image);
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view added in instantiateItem is its own key object (see isViewFromObject), so
            // the object removed here is that view.
            container.removeView((View) object);
        }
    }
}
