/*
 * Shows a web page in a WebView whose title bar follows the page title, and turns the page's move
 * to a login page into the native login screen. onCreate wires the clients and loads the start
 * page; the link handler sets a flag when it opens login. onResume runs again once the login
 * screen closes, clears that flag and reloads the page. Back walks the WebView history before
 * closing, and the Umeng page and session calls are paired across onResume and onPause.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the web page of the "url" extra; the title follows the page and back walks the page
 * history. "domainUrl" is the same page without its token (ADDialogActivity): when the page sends
 * the user to login.html, the page is loaded again from it with the new token after the login.
 */
public class WebviewActivity extends BaseActivity {
    private WebView webView;
    private TextView mTitle;
    private String domainUrl;
    private boolean requireReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Read once here; when it is null, the reload after login falls back to reloading whatever
        // page is current.
        domainUrl = getIntent().getStringExtra("domainUrl");

        mTitle = (TextView) findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webview_wv);
        findViewById(R.id.title_bar_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pages that run scripts or use DOM storage would not work in this view without these two
        // settings.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows comes through here, and a URL containing login.html
                // anywhere, query included, is never loaded in the page.
                if (url.contains("login.html")) {
                    startActivity(new Intent(WebviewActivity.this, LoginActivity.class));
                    // Set after starting login so that onResume, which runs when LoginActivity
                    // closes, knows a reload is due.
                    requireReload = true;
                } else {
                    view.loadUrl(url);
                }
                // True tells the WebView this method handled the link, so other URLs load through
                // loadUrl in this same view.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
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
        // The flag is cleared first, so the reload happens once per trip to login and not on every
        // later resume.
        if (requireReload) {
            requireReload = false;
            if (domainUrl != null) {
                // For example, a domainUrl of page.html and a token of abc loads
                // page.html?token=abc.
                webView.loadUrl(domainUrl + "?token=" + ioUtil.getToken());
            } else {
                webView.reload();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
