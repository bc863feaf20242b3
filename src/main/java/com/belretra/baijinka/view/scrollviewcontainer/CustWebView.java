package com.belretra.baijinka.view.scrollviewcontainer;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * WebView of the second DragLayout pane; tells whether its page is scrolled to the top, so that a
 * pull down there goes back to the first pane.
 */
public class CustWebView extends WebView {

    public CustWebView(Context context) {
        super(context);
    }

    public CustWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True while the page's vertical offset is zero or less, so a negative overscroll also counts
     * as the top.
     */
    public boolean isAtTop() {
        return getWebScrollY() <= 0;
    }
}
