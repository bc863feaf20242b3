/*
 * Shows one article fetched by id and renders its HTML body in an X5 WebView. onCreate sends the
 * fetch and an access statistic, and getConsultByIdResult fills the header, collects the body's
 * image URLs into imgUrls and loads the wrapped HTML. The WebViewClient intercepts every link:
 * picture URLs reorder imgUrls and open the gallery, and other URLs go to WebviewActivity. Sharing
 * works only after the article has loaded, because it needs the stored bean. Share results flow
 * back through onActivityResult.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.net.presenter.ConsultPresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.response.ArticleListResponseBean;
import com.belretra.baijinka.net.response.ArticleResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.ConsultView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.util.StringUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * One article (type 7 event article, 8 ICBC article, 9 life article): title, date, views and the
 * HTML body, with share and a link to the article's comments. The article type is also the comment
 * item type and the statistics type. Articles are not collected (the collections hold events,
 * lives, goods and stores), so the title bar's collect button is hidden.
 */
public class ArticleDetailActivity extends BaseActivity implements ConsultView, StatisticView {
    /**
     * An intent without "articleId" falls back to 0, and that id is used for the fetch, the
     * statistics, the comments and the share link.
     */
    private long articleId;
    private int articleType;
    /**
     * Stays null until getConsultByIdResult stores a non-null article; the share handler relies on
     * that to do nothing earlier.
     */
    private ArticleResponseBean bean;
    private TextView mTitleTv, mInfoTv;
    private WebView content;
    private ConsultPresenter mPresenter;
    private StatisticPresenter mStatisticPresenter;
    /**
     * Rebuilt from each loaded body. A tap moves the tapped picture to the front before the list
     * is handed to the gallery.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        articleId = getIntent().getLongExtra("articleId", 0);
        // Without an "articleType" extra the type defaults to Constants.TYPE_ACTICLE, and that
        // type also tags the comments and the statistics.
        articleType = getIntent().getIntExtra("articleType", Constants.TYPE_ACTICLE);
        mPresenter = new ConsultPresenter(this);
        mStatisticPresenter = new StatisticPresenter(this);

        ((TextView) findViewById(R.id.title_bar_detail_title)).setText("资讯");
        mTitleTv = (TextView) findViewById(R.id.article_detail_title_tv);
        mInfoTv = (TextView) findViewById(R.id.article_detail_info_tv);
        content = (WebView) findViewById(R.id.article_detail_content_wv);
        findViewById(R.id.title_bar_detail_collect_rl).setVisibility(View.GONE);
        content.getSettings().setJavaScriptEnabled(true);
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pattern.matches needs the whole URL to match, so it must start with "http:" and
                // end in "g". ".jpg", ".png" and ".jpeg" links open the gallery, while https links
                // and other endings open a web page.
                Intent intent = new Intent();
                // Image taps (see Constants.getWebViewArticleContent) open the gallery on the
                // tapped picture; other links open in a web page.
                if (Pattern.matches("http:.*?g", url)) {
                    // Removing and then inserting at index 0 puts the tapped picture first without
                    // a duplicate. For example, tapping b in [a, b, c] gives [b, a, c], and a URL
                    // not yet in the list is simply added at the front.
                    imgUrls.remove(url);
                    imgUrls.add(0, url);
                    intent.putStringArrayListExtra("imageUrls", imgUrls);
                    intent.setClass(ArticleDetailActivity.this, ImageRecycleActivity.class);
                } else {
                    intent.putExtra("url", url);
                    intent.setClass(ArticleDetailActivity.this, WebviewActivity.class);
                }
                startActivity(intent);
                // Returning true stops the WebView from navigating itself, so the article stays on
                // screen behind the opened activity.
                return true;
            }
        });
        setListener();

        // The access statistic below is sent at once and doesn't wait for this fetch to return.
        mPresenter.getCousultByArticleId(articleId, ioUtil.getToken());
        addStatistic(Constants.OPERATE_ACCESS);
    }

    private void setListener() {
        findViewById(R.id.title_bar_detail_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_bar_activity_detail_forward_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean == null)
                    return;
                share(bean.getTitle(), bean.getSubtitle(), Constants.getArticleUrl(articleId), bean.getPic());
                addStatistic(Constants.OPERATE_FORWARD);
            }
        });
        findViewById(R.id.article_detail_comments_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ArticleDetailActivity.this, CommentsActivity.class);
                // The article type doubles as the comment item type, so CommentsActivity lists the
                // comments for this type and id.
                intent.putExtra("type", articleType);
                intent.putExtra("itemId", articleId);
                startActivity(intent);
            }
        });
    }

    /**
     * Every statistic for this screen uses the article's own type and id, and subType tells access
     * from forward. The reply is ignored in addOneResult.
     */
    private void addStatistic(int subType) {
        StatisticRequestBean requestBean = new StatisticRequestBean();
        requestBean.setSubType(subType);
        requestBean.setToken(ioUtil.getToken());
        requestBean.setType(articleType);
        requestBean.setTypeId(articleId);
        mStatisticPresenter.addOne(requestBean);
    }

    @Override
    public void getConsultByIdResult(ArticleResponseBean result) {
        // A null reply leaves the header and body empty and bean null, so sharing stays disabled.
        if (result == null)
            return;
        bean = result;
        mTitleTv.setText(result.getTitle());
        // Seconds become milliseconds, and the date is formatted in the device's default time zone
        // before the view count.
        mInfoTv.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(result.getCreateTime() * 1000L))
                + "    阅读 " + result.getViewNum());
        // Clearing first keeps a repeated reply from doubling the gallery list.
        imgUrls.clear();
        imgUrls.addAll(StringUtils.getImageUrlInHtml(result.getContent()));
        // The screen height in pixels is passed into the HTML built by
        // Constants.getWebViewArticleContent.
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        content.loadDataWithBaseURL(null, Constants.getWebViewArticleContent(result.getContent(), screenHeight),
                "text/html", "utf-8", null);
    }

    @Override
    public void getConsultListResult(ArticleListResponseBean articleListResponseBean) {

    }

    @Override
    public void addOneResult(NormalResponseBean result) {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets the results of the apps it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
