/*
 * Renders HTML from the content argument in a WebView, wrapped by
 * Constants.getWebViewArticleContent using the screen height, and reports the rendered content
 * height to the host activity, which must implement WebViewHeightListener. Each time a page
 * finishes, a Runnable polls the height every 500 ms. Link taps are intercepted: one fixed brand
 * detail page opens GoodDetailActivity with a goodId from the query, and URLs matching an image
 * pattern open ImageRecycleActivity with the tapped image first.
 */
package com.belretra.baijinka.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.GoodDetailActivity;
import com.belretra.baijinka.activity.ImageRecycleActivity;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class WebViewFragment extends Fragment {

    View rootView;
    private int screenHeight;
    private WebView content;
    private String contentText;
    private Context mContext;
    /**
     * Image URLs found in the raw content; a tapped image is moved to the front before the list is
     * handed to the viewer.
     */
    public ArrayList<String> imgUrls;
    // 自定义接口
    private WebViewHeightListener myListener;
    /**
     * Created when the fragment is constructed, so it posts to the looper of that thread.
     */
    Handler handler = new Handler();
    private long TIME = 500;
    private int limitedTimes = 10;
    private int currentTime = 1;

    public interface WebViewHeightListener {
        public void sendHeight(int height);
    }

    /**
     * Reschedules itself every 500 ms, but reports the height only while currentTime is below 10,
     * which gives 9 reports from 1 to 9. After that it stops rescheduling.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The next run is posted before the height is read, so an exception skips one report
            // but leaves the schedule going.
            try {
                if (currentTime < limitedTimes) {
                    handler.postDelayed(this, TIME);
                    PLog.e(getClass(), "good detail getContentHeight = " + content.getContentHeight());
                    myListener.sendHeight(content.getContentHeight());
                    currentTime++;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity doesn't implement
        // WebViewHeightListener.
        myListener = (WebViewHeightListener) activity;
    }

    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        imgUrls = new ArrayList<String>();
        /**
         * 获取屏幕高度，用以计算<img>标签应该占用的高度
         */
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        initView();
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    private void initView() {
        mContext = getActivity();
        // The fragment must be created with arguments holding content; without arguments,
        // getArguments returns null and this line throws.
        contentText = getArguments().getString("content");
        content = (WebView) rootView.findViewById(R.id.fragment_webview_content);
        String url = Constants.getWebViewArticleContent(contentText, screenHeight);
        imgUrls.clear();
        // Scans the raw content, not the wrapped HTML, for the image list.
        imgUrls.addAll(StringUtils.getImageUrlInHtml(contentText));
        content.loadDataWithBaseURL("", url, "text/html", "utf-8", "");
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The part before the first ? is compared with a fixed page address. goodId is the
                // text after the first =, so something like ?id=42 gives 42; that text must be a
                // plain number, or Long.parseLong throws.
                String[] parts = url.split("\\?");
                if (parts[0].equals("http://app.example/bcard/brandDetail.html")) {
                    Intent intent = new Intent();
                    intent.putExtra("goodId", Long.parseLong(url.split("=")[1]));
                    intent.setClass(getActivity(), GoodDetailActivity.class);
                    startActivity(intent);
                }

                PLog.e(getClass(), "click url = " + url);
                // Pattern.matches needs the whole URL to match, so it must start with http: and
                // end with g, as a .jpg or .png address does. The tapped URL is moved to index 0,
                // or only inserted there if it wasn't in the list.
                if (Pattern.matches("http:.*?g", url)) {
                    Intent intent = new Intent();
                    imgUrls.remove(url);
                    imgUrls.add(0, url);
                    intent.putStringArrayListExtra("imageUrls", imgUrls);
                    intent.setClass(mContext, ImageRecycleActivity.class);
                    startActivity(intent);
                }
                // Returning true for every URL keeps the WebView from navigating by itself.
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                PLog.e(getClass(), "good detail getContentHeight = " + view.getContentHeight());
                // Removing the pending run first keeps repeated page-finish events from stacking
                // several polling chains.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, TIME);
                super.onPageFinished(view, url);
            }

        });

        WebSettings webSettings = content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the simple class name as the analytics page name, paired with onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        // Stops polling before the view goes away, so the Runnable no longer touches the destroyed
        // WebView.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }
}
