/*
 * Shows the page address returned by BookPresenter in a WebView for logged-in users, and a login
 * prompt otherwise. On each onResume the login status string from IOUtil is compared with the one
 * seen last time. The view is rebuilt only when that string changed, or when the fragment is shown
 * for the first time since onStop. For a logged-in user the address is requested with the stored
 * token and getBookResult loads it. Links tapped inside the page open BookActivity with that URL.
 */
package com.belretra.baijinka.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.activity.BookActivity;
import com.belretra.baijinka.activity.LoginActivity;
import com.belretra.baijinka.net.presenter.BookPresenter;
import com.belretra.baijinka.net.view.BookView;
import com.belretra.baijinka.util.IOUtil;
import com.umeng.analytics.MobclickAgent;

public class BookFragment extends Fragment implements BookView{
    View rootView;
    private WebView webView;
    private BookPresenter book;
    private TextView nothingBtn;
    private RelativeLayout nothingLayout;
    /**
     * Last login status seen, as the string IOUtil stores; only the exact value "true" shows the
     * WebView.
     */
    private String flag = "true";
    private IOUtil ioUtil;
    /**
     * Forces the next onResume to rebuild the view; onStop sets it back to true.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_book, container, false);
        initView();
        return rootView;
    }


    /**
     * Requests the page address again with the current token; it needs onCreateView to have run so
     * book and ioUtil are set.
     */
    public void forceRefresh() {
        book.getBookWebView(ioUtil.getToken());
    }

    private void initView() {
        ioUtil = IOUtil.getInstance(getActivity());
        // Read here as a starting value; the first onResume still rebuilds because isFirst is
        // true.
        flag = ioUtil.getLoginStatus();
        webView = (WebView) rootView.findViewById(R.id.webView);
        book = new BookPresenter(this);
        nothingLayout = (RelativeLayout) rootView.findViewById(R.id.book_activity_nothing_rl);
        nothingBtn = (TextView) rootView.findViewById(R.id.book_activity_nothing_tv_confirm);
        nothingBtn.setOnClickListener(new LoginClick());
    }

    private void initWebView() {
        // Only the address is requested here; the WebView loads it later in getBookResult.
        book.getBookWebView(IOUtil.getInstance(getActivity()).getToken());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent();
                intent.putExtra("url",url);
                intent.setClass(getActivity(), BookActivity.class);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }


    @Override
    public void getBookResult(String result) {
        // The presenter's result is used directly as the URL to load.
        webView.loadUrl(result);
    }

    /**
     * 点击去登陆触发的方法
     */
    protected class LoginClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent login = new Intent();
            login.setClass(getActivity(),LoginActivity.class);
            startActivity(login);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BookFragment");
        // Example: the status changes from "true" to "false" while the user is away, so on return
        // the WebView is hidden and the login prompt shown; with the same status and isFirst false
        // nothing is redone.
        if (!ioUtil.getLoginStatus().equals(flag) || isFirst) {
            isFirst = false;
            flag = ioUtil.getLoginStatus();
            if (ioUtil.getLoginStatus().equals("true")) {
                webView.setVisibility(View.VISIBLE);
                nothingLayout.setVisibility(View.GONE);
                initWebView();
            } else {
                webView.setVisibility(View.GONE);
                nothingLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting isFirst makes the next onResume rebuild the view and request the page again
        // even when the login status did not change.
        isFirst = true;
    }
}
