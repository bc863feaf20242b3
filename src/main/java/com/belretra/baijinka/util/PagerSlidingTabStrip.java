/*
 * Builds one TextView tab per page of the ViewPager's adapter inside a horizontal LinearLayout and
 * scrolls that layout so the current tab stays centred. It listens to the pager itself and
 * forwards every event to the listener given by setOnPageChangeListener. Scroll events update
 * currentPosition and currentOffset, which onDraw uses to slide the indicator between tabs.
 * Selection events update selectedPosition, which updateTabStyles uses for the selected text
 * colour and size. setViewPager must be called after the pager has its adapter, and again if the
 * page count changes.
 */
package com.belretra.baijinka.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs bound to a ViewPager: one tab per page titled with the adapter's getPageTitle, a tap
 * selects the page, and an indicator under the current tab follows the pager's scrolling. It takes
 * the pager's page listener, so page events reach callers through setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * currentPosition and currentOffset follow the scroll for the indicator; selectedPosition
     * follows selection for the text style, so the two can differ in the middle of a swipe.
     */
    private int currentPosition;
    private float currentOffset;
    private int selectedPosition;

    /**
     * Colours are ARGB ints; 0x1A000000 is black at low alpha.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    /**
     * indicatorWidthMargin and indicatorHeightOffset are in px and start at 0, so by default the
     * indicator covers the whole tab width at the very bottom.
     */
    private int indicatorWidthMargin;
    private int indicatorHeightOffset;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    /**
     * Text sizes are in sp and are applied with COMPLEX_UNIT_SP in updateTabStyles.
     */
    private int textSize = 12;
    private int selectedTextSize = 12;
    private boolean shouldExpand = false;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            // The tab scroll follows the same fractional offset as the indicator, so both move
            // with the finger.
            scrollToTab(position, positionOffset);
            invalidate();
            if (delegate != null) {
                delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Only the text styles change here; the indicator already follows the scroll events.
            updateTabStyles();
            if (delegate != null) {
                delegate.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegate != null) {
                delegate.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the tab container span the whole strip, which the equal-width
        // layout of shouldExpand depends on.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, so this is needed for the indicator, underline and
        // dividers to be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        density = getResources().getDisplayMetrics().density;
        // These heights are truncated to whole pixels; for example, 3dp at density 1.5 is 4px.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (2 * density);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            // This detaches the strip from any earlier pager so that pager no longer moves the
            // indicator.
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        // The pager's adapter must already be set, because it is read here and would be null
        // otherwise.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This goes through the field, so a tap changes the pager that is bound now.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // The indicator and the selected style start on the pager's current page with no scroll
        // offset.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    private void updateTabStyles() {
        // Padding of 12dp is used only for tabs sized to their text; expanded tabs take their
        // width from their weight.
        int padding = shouldExpand ? 0 : (int) (12 * density);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // A width of 0 with weight 1 splits the container's width equally among the tabs.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setPadding(padding, 0, padding, 0);
            boolean selected = i == selectedPosition;
            tab.setTextColor(selected ? selectedTextColor : textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
        }
        invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // This centres the moving point in the strip. Example: tab left 300, width 100, offset
            // 0.5 and strip width 400 give 300 + 50 - 150 = 200. HorizontalScrollView clamps the
            // value to its scroll range.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        // The position is clamped so a page index past the last tab draws under the last tab.
        View tab = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            // The edges are interpolated toward the next tab. Example: left 0, right 100, next 100
            // to 250, offset 0.25 give 25 to 137.5.
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        // The indicator sits indicatorHeightOffset above the bottom, inset by indicatorWidthMargin
        // on each side.
        canvas.drawRect(left + indicatorWidthMargin, height - indicatorHeightOffset - indicatorHeight,
                right - indicatorWidthMargin, height - indicatorHeightOffset, paint);
        paint.setColor(underlineColor);
        // The underline spans the container's width, so it covers all tabs even when they are
        // wider than the strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        paint.setColor(dividerColor);
        int dividerPadding = (int) (12 * density);
        // A divider is drawn after every tab except the last, at least 1px wide and inset 12dp
        // from the top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View t = tabsContainer.getChildAt(i);
            canvas.drawRect(t.getRight(), dividerPadding, t.getRight() + Math.max(1, (int) density), height - dividerPadding, paint);
        }
    }

    public void setIndicatorColor(int color) {
        // Drawing-only values need just a redraw; the text settings below restyle every tab
        // instead.
        indicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    /** Inset of the indicator from each side of its tab, in px. */
    public void setIndicatorWidthMargin(int px) {
        indicatorWidthMargin = px;
        invalidate();
    }

    /** Lift of the indicator above the strip's bottom edge, in px. */
    public void setIndicatorHeightOffset(int px) {
        indicatorHeightOffset = px;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    /** Text size of the tabs in sp. */
    public void setTextSize(int sp) {
        textSize = sp;
        updateTabStyles();
    }

    /** Text size of the selected tab in sp. */
    public void setSelectedTextSize(int sp) {
        selectedTextSize = sp;
        updateTabStyles();
    }

    /** true: the tabs share the strip's width equally. */
    public void setShouldExpand(boolean shouldExpand) {
        // This changes the layout params and padding of every tab, not just the drawing.
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }
}
