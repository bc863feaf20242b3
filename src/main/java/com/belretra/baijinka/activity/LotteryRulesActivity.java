/*
 * Shows the lottery rules page in a plain Android WebView and, on confirm, sends the user either
 * to card binding or to the lottery. The choice rests on the "cardCount" extra: 0 opens
 * BandCreditCardActivity and keeps this screen, while any other value opens LotteryActivity and
 * closes this one. Requests matched by the fixed host string get an empty response, as in
 * LotteryActivity.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;

/**
 * 抽奖规则界面
 *
 */
public class LotteryRulesActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private WebView mWebview;
    private TextView mTitle;
    private RelativeLayout mConfirm;
    private int cardCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_rules);
        getExtra();
        initView();
        setListener();

    }

    private void getExtra() {
        // -1 when the caller gives no count, which the confirm button treats the same as having
        // cards.
        cardCount = getIntent().getIntExtra("cardCount", -1);
    }

    /**
     * 获取外链H5界面
     */
    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mConfirm = (RelativeLayout) findViewById(R.id.lottery_rules_confirm_btn_rl);
        mTitle.setText("抽奖规则");

        mWebview = (WebView) findViewById(R.id.webView_rules);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String Url) {
                // Same filter as LotteryActivity: a matched URL gets an empty response with null
                // type, encoding and data, and any other URL is loaded normally.
                WebResourceResponse webResourceResponse = null;
                //1.判断URL是否含有一个不需要的adsite的关键词
                if (Validator.searchStrings(Url, "203.0.113.252")) {
                    PLog.e(getClass(), "shouldInterceptRequest = " + Url + "  含有广告资源屏蔽请求");
                    //2.返回一个空的该资源的WebResourceResponse对象
                    webResourceResponse = new WebResourceResponse(null, null, null);
                } else {
                    //3.正常URL，返回默认的WebResourceResponse对象
                    PLog.e(getClass(), "shouldInterceptRequest = " + Url + "  正常加载");
                    webResourceResponse = super.shouldInterceptRequest(view, Url);
                }
                return webResourceResponse;
            }
        });
        mWebview.loadUrl(Constants.getLotteryRulesUrl());

    }


    private void setListener() {
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly 0 goes to card binding, passing pickId 0 and noneCard false; -1 and
                // 3 both reach the lottery.
                if (cardCount == 0) {
                    Intent addCardIntent = new Intent();
                    addCardIntent.setClass(mContext, BandCreditCardActivity.class);
                    addCardIntent.putExtra("pickId", 0);
                    addCardIntent.putExtra("noneCard", false);
                    startActivity(addCardIntent);
                } else {
                    Intent intent = new Intent();
                    // No type extra is set, so LotteryActivity reads 0 and loads the default
                    // lottery address with the stored token.
                    intent.setClass(mContext, LotteryActivity.class);
                    startActivity(intent);
                    // Closing the rules screen means back from the lottery does not return here.
                    finish();
                }
            }
        });
    }
}
