// Stand-in for com.jude.swipbackhelper.SwipeBackHelper: a registry of one SwipeBackPage per activity (swipe from the
// left edge to close). onCreate registers the page, onPostCreate installs its touch handling, onDestroy drops it.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackHelper {
    private static final List<SwipeBackPage> pages = new ArrayList<SwipeBackPage>();

    public static void onCreate(Activity activity) {
        pages.add(new SwipeBackPage(activity));
    }

    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).install();
    }

    public static void onDestroy(Activity activity) {
        pages.remove(getCurrentPage(activity));
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        for (SwipeBackPage page : pages) {
            if (page.activity == activity) {
                return page;
            }
        }
        throw new RuntimeException("You Should call SwipeBackHelper.onCreate(activity) first");
    }
}
