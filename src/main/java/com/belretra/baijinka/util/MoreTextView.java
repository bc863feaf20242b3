package com.belretra.baijinka.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Collapsible text: shows the first lines of the text; click() expands it to the full text with its
 * picture below, and a second click() collapses it again.
 */
public class MoreTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 2;
    private final TextView text;
    private final ImageView img;
    private boolean expanded = false;

    public MoreTextView(Context context) {
        this(context, null);
    }

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        text = new TextView(context);
        // Collapsed text longer than two lines ends with an ellipsis.
        text.setEllipsize(TextUtils.TruncateAt.END);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        img = new ImageView(context);
        img.setAdjustViewBounds(true);
        addView(img, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The view starts collapsed: two lines, with the picture hidden.
        show();
    }

    public void setText(String s) {
        text.setText(s);
    }

    public void addImg(int resId) {
        img.setImageResource(resId);
    }

    public void addImg(String url) {
        // This uses the global ImageLoader, which must be initialised with a configuration before
        // it can display.
        ImageLoader.getInstance().displayImage(url, img);
    }

    /** Toggles between the collapsed and the expanded state. */
    public void click() {
        expanded = !expanded;
        show();
    }

    private void show() {
        // Integer.MAX_VALUE removes the line limit.
        text.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        img.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
