/*
 * Shows a lottery web page in a WebView: either a link passed in with type 12, or the default
 * lottery address built from the stored token. The token is appended only to links on the share
 * address's host. When the page navigates to login.html, the activity opens LoginActivity and sets
 * requireReload, so onResume rebuilds the URL with the new token, clears cookies and history, and
 * reloads. Navigation stays inside the WebView, and back steps through its history first. The
 * forward button shares the title, picture and original link through a share panel.
 */
package com.belretra.baijinka.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.constants.DebugController;
import com.belretra.baijinka.net.presenter.LotteryPresenter;
import com.belretra.baijinka.net.response.PrizeSectionAllInfoResponseBean;
import com.belretra.baijinka.net.view.LotteryView;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 抽奖Activity
 *
 */
public class LotteryActivity extends BaseActivity implements LotteryView {
    private WebView webView;
    private LotteryPresenter mPresenter;
    //标题
    private TextView mTitle;
    //返回按钮
    private RelativeLayout mReturn;
    //转发按鈕
    private RelativeLayout mForward;
    //收藏按钮
    private RelativeLayout mCollection;

    /**
     * 12 means the caller passed a link with a title and picture; any other value, including the
     * default 0, means the default lottery page.
     */
    private int type; //类型值
    private String lotteryUrl;  //抽奖链接
    /**
     * Taken straight from the "url" extra, without any appended token, and used only as the share
     * target.
     */
    private String sharedUrl; //分享链接
    private String title; //抽奖标题
    private String pic; //抽奖图片的链接
    /**
     * Kept so appendToken can be run again with a fresh token after login.
     */
    private String domainUrl;

    /**
     * Set when the page sends the user to login; checked and cleared in onResume.
     */
    public boolean requireReload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        getExtra();
        initView();
        setListener();

    }

    /**
     * 获取通知传递过来的调转信息
     */
    private void getExtra() {
        mPresenter = new LotteryPresenter(this);
        type = getIntent().getIntExtra("type", 0);
        sharedUrl = getIntent().getStringExtra("url");

        // For type 12 the stored token is added only when the link's host matches the share
        // address; otherwise the token is passed to Constants.getLotteryUrl.
        if (type == 12) {
            domainUrl = getIntent().getStringExtra("url");
            lotteryUrl = appendToken(domainUrl);
            PLog.e(getClass(),"lottery url = "+domainUrl);
            title = getIntent().getStringExtra("title");
            pic = getIntent().getStringExtra("pic");
        } else { //从首页进入
            lotteryUrl = Constants.getLotteryUrl(ioUtil.getToken());
        }
    }


    /**
     * 初始化布局
     */
    private void initView() {
        //外链的URL的WebView
        webView = (WebView) findViewById(R.id.webView);
        //标题
        mTitle = (TextView) findViewById(R.id.title_bar_detail_title);
        //返回按钮
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_detail_back_rl);
        //转发按钮
        mForward = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_forward_rl);
        //收藏按钮
        mCollection = (RelativeLayout) findViewById(R.id.title_bar_detail_collect_rl);
        mCollection.setVisibility(View.GONE);
        // The forward button gets a fixed width of 50 dp, full height, right alignment and an 18
        // dp right margin.
        RelativeLayout.LayoutParams rlpp = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 50f), RelativeLayout.LayoutParams.MATCH_PARENT);
        rlpp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlpp.setMargins(0, 0, DensityUtil.dip2px(mContext, 18), 0);
        mForward.setLayoutParams(rlpp);

        // Only a passed-in link shows the share button at first; getLotteryInfomationResult can
        // show it later.
        if (type == 12) {
            mForward.setVisibility(View.VISIBLE);
        } else {
            mForward.setVisibility(View.GONE);
        }

        // Placeholder title; onReceivedTitle replaces it with the page's own title.
        mTitle.setText("抽奖");

        initWebView();

    }

    public void setListener() {
        mReturn.setOnClickListener(new ReturnClick());
        mForward.setOnClickListener(new ForwardClick());
    }

    /**
     * 初始化WebView界面
     */
    private void initWebView() {
        //获取WebSettings
        WebSettings settings = webView.getSettings();

        //设置支持JS
        settings.setJavaScriptEnabled(true);

        //设置WebViewChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });

        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MB application cache kept in the app's cache
        // directory.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.loadUrl(lotteryUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String Url) {
                // A request whose URL Validator.searchStrings matches against the fixed host
                // string gets an empty response with null MIME type, encoding and data, so nothing
                // is fetched. Every other request goes through the default handling.
                WebResourceResponse webResourceResponse = null;
                //1.判断URL是否含有一个不需要的adsite的关键词
                if (Validator.searchStrings(Url, "203.0.113.252")) {
                    PLog.e(getClass(), "shouldInterceptRequest = " + Url + "  含有广告资源屏蔽请求");
                    //2.返回一个空的该资源的WebResourceResponse对象
                    webResourceResponse = new WebResourceResponse(null, null, null);
                } else {
                    //3.正常URL，返回默认的WebResourceResponse对象
                    PLog.e(getClass(), "shouldInterceptRequest = " + Url + "  正常加载");
                    webResourceResponse = super.shouldInterceptRequest(webView, Url);
                }
                return webResourceResponse;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PLog.e(getClass(),"lottery url = "+url);
                //1.换了新的抽奖活动后跳转到首页
                if (url.equals(DebugController.getShareAddress()+"/index.html")) {
                    finish();
                } else if (url.contains("login.html")){ //2. 跳转到登录页面
                    // The lottery page stays open beneath LoginActivity; requireReload makes
                    // onResume reload it once the user comes back.
                    Intent intent = new Intent(LotteryActivity.this,LoginActivity.class);
                    startActivity(intent);
                    requireReload = true;

                } else {//3. 其他链接继续在当前WebView中加载
                    webView.loadUrl(url);
                }
                // Returning true for every URL stops the WebView from handling navigation itself,
                // which is why the third branch loads the URL explicitly.
                return true;
            }
        });

    }

    @Override
    public void getLotteryInfomationResult(PrizeSectionAllInfoResponseBean result) {
        // A null result changes nothing. Otherwise the section name and ad picture replace the
        // title and pic used by ForwardClick, and the share button is shown.
        if (result != null) {
            mForward.setVisibility(View.VISIBLE);
            title = result.getPrizeSectionModel().getSectionName();
            pic = result.getPrizeSectionModel().getSectionAdpic();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView's history before closing the screen; ReturnClick does the
        // same for the title bar button.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计：进入页面
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // Runs once per login redirect because the flag is cleared after loading; the URL is
        // rebuilt here because LoginActivity may have stored a new token.
        if (requireReload){
            if (type == 12) { //如果从第三方面包含token的页面过来，则根据link的Token值加载

                lotteryUrl = appendToken(domainUrl);
                PLog.e(getClass(),"lottery url = "+domainUrl);
            } else { //从首页进入
                lotteryUrl = Constants.getLotteryUrl(ioUtil.getToken());
            }
            removeCookie(this);//清除cookie
            webView.clearHistory(); //清除历史记录
            webView.loadUrl(lotteryUrl);
            requireReload = false;
        }
    }
    private String appendToken(String url) {
        if (url == null) {
            return null;
        }
        // A link whose host equals the share address's host, compared ignoring case, comes back
        // with "&token=" and the stored token added at the end. A different host, or one Uri.parse
        // cannot find, is returned unchanged, and null returns null.
        String host = Uri.parse(url).getHost();
        String shareHost = Uri.parse(DebugController.getShareAddress()).getHost();
        if (host != null && shareHost != null && host.equalsIgnoreCase(shareHost)) {
            return url + "&token=" + ioUtil.getToken();
        }
        return url;
    }

    private void removeCookie(Context context) {
        // createInstance comes before getInstance so the sync manager exists; sync then pushes the
        // removal of all cookies through.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计：退出页面
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Cookies are also cleared on every pause, not just before a reload.
        removeCookie(this);

    }

    /**
     * 转发按钮
     */
    protected class ForwardClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Title and pic come from the intent or from getLotteryInfomationResult, while
            // sharedUrl comes only from the intent. The listener just shows a toast naming the
            // platform on success, error or cancel.
            UMImage image = new UMImage(LotteryActivity.this,pic);
            new ShareAction(LotteryActivity.this).setDisplayList(Constants.getDisplaylist(mContext, LotteryActivity.this))
                    .withText("新用户通过下载/注册“白金尊享”APP并绑定工商银行信用卡，可获得一次抽奖机会")
                    .withTitle(title)
                    .withTargetUrl(sharedUrl)
                    .withMedia(image)
                    .setListenerList(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Toast.makeText(LotteryActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(LotteryActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(LotteryActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .open();
        }
    }

    /**
     * 返回按钮
     */
    protected class ReturnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Mirrors onBackPressed, so the title bar button also steps back through web history
            // before closing.
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
            finish();

        }
    }
}
