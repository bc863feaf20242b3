/*
 * Holds one lazily created Volley request queue and the context it was created from, shared
 * statically across the app; initialize must run before getRequestQueue is called.
 */
package com.belretra.baijinka.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley工具类
 */
public class VolleyUtil {
    public static String basicURL = "http://203.0.113.10:8080";
    public static String imgURL = "http://img.example";
    private static RequestQueue mRequestQueue;
    private static Context mContext;

    /**
     * The double-checked lock creates the queue only once, so later calls with a different context
     * keep the first queue and context but still call start again.
     */
    public static void initialize(Context context) {
        if (mRequestQueue == null) {
            synchronized (VolleyUtil.class) {
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(context);
                    mContext = context;
                }
            }
        }
        mRequestQueue.start();
    }
    /**
     * Throws a RuntimeException rather than returning null when initialize has not run yet.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new RuntimeException("请先初始化mRequestQueue");
        }
    }
    public static Context getmContext() {
        return mContext;
    }
}
