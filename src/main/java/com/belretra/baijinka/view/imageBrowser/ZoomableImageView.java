/*
 * Keeps one matrix that maps the picture into the view, and a scale counted relative to the fitted
 * picture, where 1 means fitted. The fit is recomputed when setImageDrawable is called or the view
 * size changes. Pinch and double tap post scales about the touch point, and dragging posts
 * translations; after each change the picture is shifted so that it fills the view or is centred.
 */
package com.belretra.baijinka.view.imageBrowser;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture is fitted to the view and can be zoomed (1x to 4x) by pinching or by a
 * double tap (2x, a second double tap fits again), and moved while zoomed. resetImage() fits it
 * again.
 */
public class ZoomableImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    resetImage();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // distanceX and distanceY are the old position minus the new one, so negating
                    // them moves the picture with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                }
                return true;
            }
        });
        // At construction the view has no size yet, so this only resets the scale; onSizeChanged
        // fits the picture later.
        resetImage();
    }

    /** Back to the unzoomed picture fitted and centred in the view. */
    public void resetImage() {
        scale = 1f;
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 400x200 picture in a 300x300 view is scaled by 0.75 to
        // 300x150 and placed at y 75.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (matrix != null) { // null while the super constructor runs
            resetImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetImage();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The total scale is clamped to between 1 and 4, and only the remaining ratio is applied:
        // at 3x, a factor of 2 gives 4x, so the matrix is scaled by 4/3.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        float applied = newScale / scale;
        scale = newScale;
        matrix.postScale(applied, applied, focusX, focusY);
        keepInView();
    }

    /** Centres the picture where it is smaller than the view and closes gaps at the edges. */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // The picture's bounds are mapped through the current matrix to find where the picture
        // lies on screen.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            // A picture no larger than the view is centred: width 100 starting at 50 in a 300 view
            // moves by 50 so that it starts at 100.
            return (size - (end - start)) / 2 - start;
        }
        // A larger picture is pulled back when a gap shows at its start, or pushed out when a gap
        // shows at its end.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // while zoomed, moves pan the picture instead of paging the parent
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        return true;
    }
}
