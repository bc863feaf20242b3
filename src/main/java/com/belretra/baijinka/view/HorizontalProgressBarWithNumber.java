/*
 * Measures a bar just tall enough for its percentage text. It then draws, along one centre line,
 * the reached line, the percentage right after it and the unreached line, with a 4 dp gap on each
 * side of the text. The text follows the progress but is held back so it never runs past the right
 * padding.
 */
package com.belretra.baijinka.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private static final int REACHED_COLOR = 0xFF3F88F4;
    private static final int UNREACHED_COLOR = 0xFFD3D6DA;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the larger of the text height and the 2 dp line, plus the vertical
        // padding; the width takes whatever the parent offers.
        int height = (int) Math.max(paint.descent() - paint.ascent(), 2 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Integer division truncates, so a progress of 2 out of 3 shows "66%", and a max of 0
        // shows "0%" instead of dividing by zero.
        String text = (getMax() > 0 ? getProgress() * 100 / getMax() : 0) + "%";
        float textWidth = paint.measureText(text);
        float gap = 4 * density;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float reached = getMax() > 0 ? width * getProgress() / getMax() : 0;
        // On a 200 px track with text 20 px wide, progress 30/100 puts the text at 60, while
        // 100/100 puts it at 180 so that it ends at the track's end.
        float textStart = Math.min(reached, width - textWidth);
        paint.setStrokeWidth(2 * density);
        paint.setColor(REACHED_COLOR);
        // The reached line is skipped when the text sits at the very start and no room is left
        // before the gap.
        if (textStart - gap > 0) {
            canvas.drawLine(left, centerY, left + textStart - gap, centerY, paint);
        }
        canvas.drawText(text, left + textStart, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        float unreachedStart = textStart + textWidth + gap;
        if (unreachedStart < width) {
            paint.setColor(UNREACHED_COLOR);
            canvas.drawLine(left + unreachedStart, centerY, left + width, centerY, paint);
        }
    }
}
