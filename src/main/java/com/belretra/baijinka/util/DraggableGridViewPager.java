/*
 * Lays out one child view per adapter item in fixed cells of five columns. It rebuilds every child
 * whenever an adapter is set or the adapter reports a change. A long press sets dragIndex, and
 * from then on this view takes the gesture's touch events in both onInterceptTouchEvent and
 * onTouchEvent and moves that child by translation. On release the child resets and the drop cell
 * is reported. Children are measured and placed by position only, so child index and adapter
 * position are always the same.
 */
package com.belretra.baijinka.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belretra.baijinka.adapter.ICBCButtonAdapter;

/**
 * The home grid of ICBC buttons: the adapter's items in rows of five, 68dp high (the heights
 * IndexFragment animates between). A tap reports an item click. A long press reports an item long
 * click and, when that listener returns true (or there is none) and the adapter is draggable
 * (expanded), picks the item up: it follows the finger and, dropped on another cell, is reported as
 * onRearrange(from, to). The caller reorders the adapter; the grid rebuilds on its change.
 */
public class DraggableGridViewPager extends ViewGroup {
    private static final int COLUMNS = 5;

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    private final int rowHeight;
    private ICBCButtonAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    private OnRearrangeListener onRearrangeListener;
    /**
     * A value of -1 means no drag is in progress; otherwise it is the child index (and so the
     * adapter position) of the lifted item.
     */
    private int dragIndex = -1;
    /**
     * These are taken at ACTION_DOWN, so the dragged item's translation is measured from where the
     * finger first touched, not from the moment of the long press.
     */
    private float downX, downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public DraggableGridViewPager(Context context) {
        this(context, null);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 68dp is rounded to whole pixels once here; indexAt, onMeasure and onLayout all use this
        // same height.
        rowHeight = (int) (68 * getResources().getDisplayMetrics().density + 0.5f);
        // Without this, getChildDrawingOrder is never called and the lifted item could be drawn
        // under the cells after it.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setAdapter(ICBCButtonAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        // The adapter must be non-null, because it is registered and read straight away.
        adapter.registerDataSetObserver(observer);
        populate();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        onRearrangeListener = listener;
    }

    private void populate() {
        removeAllViews();
        // The old children are gone, so any drag index would point at a new, unlifted view.
        dragIndex = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so every rebuild inflates fresh views.
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // When no long-click listener is set, the press counts as consumed, so
                    // dragging can still start if the adapter allows it.
                    boolean consumed = onItemLongClickListener == null
                            || onItemLongClickListener.onItemLongClick(null, v, position, adapter.getItemId(position));
                    if (consumed && adapter.canDraggable()) {
                        startDrag(position);
                    }
                    return consumed;
                }
            });
            addView(child);
        }
    }

    private void startDrag(int position) {
        dragIndex = position;
        // This relies on populate adding the children in adapter order.
        View child = getChildAt(position);
        child.setScaleX(1.2f);
        child.setScaleY(1.2f);
        invalidate();
        if (getParent() != null) {
            // This stops a scrolling parent from taking over the gesture while the item is being
            // moved.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /** Index of the cell under (x, y), clamped to the items. */
    private int indexAt(float x, float y) {
        // Math.max(1, ...) avoids dividing by zero before the first layout, when the width is 0.
        int cellWidth = Math.max(1, getWidth() / COLUMNS);
        int col = Math.max(0, Math.min(COLUMNS - 1, (int) (x / cellWidth)));
        int row = Math.max(0, (int) (y / rowHeight));
        // Example: width 500 gives cellWidth 100, and rowHeight is 136 at density 2. The point
        // (250, 150) gives col 2 and row 1, so cell 7; with only 6 children it clamps to 5.
        return Math.max(0, Math.min(getChildCount() - 1, row * COLUMNS + col));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is recorded even when no drag is in progress, because a long press
        // turns the same gesture into a drag afterwards.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (dragIndex >= 0) {
            drag(ev);
            // Returning true takes the rest of the gesture away from the child, so later events
            // arrive in onTouchEvent.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragIndex >= 0) {
            drag(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void drag(MotionEvent ev) {
        View child = getChildAt(dragIndex);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                child.setTranslationX(ev.getX() - downX);
                child.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = dragIndex;
                // A cancelled gesture drops the item back at its own index, so no rearrange is
                // reported.
                int to = ev.getActionMasked() == MotionEvent.ACTION_UP ? indexAt(ev.getX(), ev.getY()) : from;
                // The state is cleared before the listener runs, so an adapter change triggered by
                // onRearrange rebuilds from a clean state.
                dragIndex = -1;
                child.setTranslationX(0);
                child.setTranslationY(0);
                child.setScaleX(1f);
                child.setScaleY(1f);
                if (from != to && onRearrangeListener != null) {
                    onRearrangeListener.onRearrange(from, to);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // the dragged item is drawn last, above the others
        if (dragIndex < 0 || dragIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return dragIndex;
        }
        // Example: with 5 children and dragIndex 1, i = 0..4 maps to 0, 2, 3, 4, 1, so every child
        // is drawn once and the lifted one comes last.
        return i >= dragIndex ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // This is a ceiling division; for example, 7 items give 2 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int cellWidth = width / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
        }
        // resolveSize keeps the wanted height within the parent's limit, so the height change
        // animated by the caller comes from the parent constraint.
        setMeasuredDimension(width, resolveSize(rows * rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Integer division can leave a few pixels unused at the right edge; for example, a width
        // of 503 gives cells of 100.
        int cellWidth = (r - l) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % COLUMNS) * cellWidth;
            int top = (i / COLUMNS) * rowHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + rowHeight);
        }
    }
}
