/*
 * Shows the web page named by the "url" extra in a platform WebView with JavaScript and DOM
 * storage on. The title bar follows each page's title, and back walks the WebView history before
 * closing the screen.
 */
package com.belretra.baijinka.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.umeng.analytics.MobclickAgent;

/**
 * A page of the e-book site opened from BookFragment ("url" extra). Links stay in this page;
 * back walks the page history.
 */
public class BookActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        final TextView mTitle = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.book_wv);
        findViewById(R.id.title_bar_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage is needed by pages that use localStorage or sessionStorage; without it those
        // APIs are unavailable.
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing links to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Each back press pops one page of history, and only an empty history closes the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
