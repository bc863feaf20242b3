package com.belretra.baijinka.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area under a translucent status bar: a view of the status bar's height is put at the
 * top of the window's decor view.
 */
public class SystemBarTintManager {
    private final View statusBarTint;

    public SystemBarTintManager(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // If the platform dimension is not found, the tint view gets zero height and shows
        // nothing.
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        statusBarTint = new View(activity);
        statusBarTint.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTint, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTint.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTint.setBackgroundColor(color);
    }
}
