/*
 * Builds its children from a TagBaseAdapter, reusing the child at each index as the adapter's
 * convert view, and rebuilds them when the adapter notifies a change. Measuring and layout walk
 * the children by the same flow rule: each tag follows the previous one plus 10 dp and moves to a
 * new row when it would pass the right padding. The two passes must stay in step, or tags land
 * outside the measured area.
 */
package com.belretra.baijinka.view.cloudtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out the adapter's tags left to right, wrapping to a new line when a row is full; a tap on a
 * tag reports its position to the TagItemClickListener.
 */
public class TagCloudLayout extends ViewGroup {

    public interface TagItemClickListener {
        void itemClick(int position);
    }

    private final int spacing;
    private TagBaseAdapter adapter;
    private TagItemClickListener itemClickListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    /**
     * The old adapter is unhooked so that its later changes no longer rebuild this layout; the new
     * adapter must not be null.
     */
    public void setAdapter(TagBaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        populate();
    }

    public void setItemClickListener(TagItemClickListener listener) {
        itemClickListener = listener;
    }

    private void populate() {
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tag = adapter.getView(i, old, this);
            // The click listeners are set again on every rebuild, so each tag reports its current
            // position.
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(position);
                    }
                }
            });
            // TagBaseAdapter returns the view it was given, so normally nothing is replaced; a
            // different view takes the old one's index.
            if (tag != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(tag, i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        // Children left over from a longer list are removed from the end.
        while (getChildCount() > adapter.getCount()) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > left-padding test keeps a tag wider than the row on a row of its own. For
            // example, with 300 px, no padding and 10 px spacing, widths 120, 120 and 80 move x to
            // 130 and then 260; 260 + 80 passes 300, so the third tag starts row two.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The height ends at the bottom of the last row plus the padding, with no spacing after
        // the last row.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The laid-out width r - l stands in for the measured width, so the rows break where
        // measuring predicted.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
