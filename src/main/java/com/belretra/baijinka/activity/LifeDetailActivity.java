/*
 * Displays one life article, fetched by the id in the launching intent, and lets the user collect
 * and share it. The fetch result callback fills the header texts and turns the HTML body into a
 * page for the web view. It also gathers the body's image URLs so that a tapped image opens a
 * gallery starting on it. The collect button depends on the collection flag and id set by the
 * status query, which onResume runs when logged in. The share button depends on the article stored
 * by the fetch callback. Opening, collecting and forwarding each send a statistic event tagged
 * with the life type and the article id.
 */
package com.belretra.baijinka.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.presenter.LifePresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.presenter.UserCollectionPresenter;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.request.UserCollectionRequestBean;
import com.belretra.baijinka.net.response.LifeListResponseBean;
import com.belretra.baijinka.net.response.LifeResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCollectionListResponseBean;
import com.belretra.baijinka.net.response.UserCollectionStatusResponseBean;
import com.belretra.baijinka.net.view.LifeView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.net.view.UserCollectionView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.StringUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class LifeDetailActivity extends BaseActivity implements LifeView, UserCollectionView, StatisticView {

    /**
     * Stays null until getLifeByIdResult has run; ForwardClick reads every shared field from it.
     */
    private LifeResponseBean bean;
    //标题栏一列返回按钮
    private RelativeLayout mRlReturn;
    //标题栏一列分享按钮
    private RelativeLayout mRlForward;
    //标题栏一列收藏按钮
    private RelativeLayout mRlCollection;
    private TextView lifePersonName;
    private TextView lifeSubtitle;
    private TextView userID;
    private TextView updateTime;
    private WebView content;
    private String url;
    private TextView title;
    private LifePresenter lifePresenter;
    /**
     * Falls back to 0 when the intent has no "lifeID" extra, and that 0 is then sent unchanged in
     * every request.
     */
    private long lifeId;
    /**
     * Chooses between delete and add in CollectionClick; only the add, delete and status callbacks
     * change it.
     */
    private boolean isCollection = false;

    //标题栏
    private RelativeLayout mRlTitleBar;
    private ImageView collectIv;
    private UserCollectionPresenter mCollectionPresenter;
    private LoadingDialogFragment mLoadingDialogFragment;
    private String accessToken;
    private Context mContext;
    /**
     * Refilled from the article HTML on each fetch result, then reordered whenever an image link
     * is tapped.
     */
    public ArrayList<String> imgUrls;
    /**
     * Set only when the status query reports the article as collected; deleteCollection needs it
     * to name the record to remove.
     */
    private long currentCollectionId;
    private StatisticPresenter mStatisticPresenter;
    /**
     * Passed to the HTML page builder together with the article body.
     */
    private int screenHeight;
    IOUtil ioUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mContext = getApplicationContext();

        lifeId = getIntent().getLongExtra("lifeID", 0);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        lifePresenter = new LifePresenter(this);
        // The same request is sent again in onResume, so the result callback runs at least twice
        // when the screen first opens.
        lifePresenter.getLifeById(lifeId);

        imgUrls = new ArrayList<>();

        // getExtra must run before the statistic block because it creates mStatisticPresenter and
        // ioUtil. initView must precede setListener, which attaches listeners to the views it
        // finds.
        getExtra();
        initView();
        setListener();

        // Records one access event for this article each time the activity is created.
        StatisticRequestBean requestBean = new StatisticRequestBean();
        requestBean.setSubType(Constants.OPERATE_ACCESS);
        requestBean.setToken(ioUtil.getToken());
        requestBean.setType(Constants.TYPE_LIFE);
        requestBean.setTypeId(lifeId);
        mStatisticPresenter.addOne(requestBean);
    }


    private void initView() {
        mRlReturn = (RelativeLayout) findViewById(R.id.title_bar_detail_back_rl);
        mRlCollection = (RelativeLayout) findViewById(R.id.title_bar_detail_collect_rl);
        mRlForward = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_forward_rl);

        lifePersonName = (TextView) findViewById(R.id.lifePersonName);
        lifeSubtitle = (TextView) findViewById(R.id.lifeSubtitle);
        userID = (TextView) findViewById(R.id.userId);
        updateTime = (TextView) findViewById(R.id.updateTime);
        collectIv = (ImageView) findViewById(R.id.title_bar_activity_detail_collect_black_iv);

        content = (WebView) findViewById(R.id.lifeContent);
        content.getSettings().setJavaScriptEnabled(true);
        title = (TextView) findViewById(R.id.title_bar_detail_title);
        title.setText("白金人生");
        mRlTitleBar = (RelativeLayout) findViewById(R.id.title_bar_activity_detail_rl);
    }

    /**
     * Reads no intent extras; it creates the collection and statistic presenters and fetches the
     * shared IOUtil instance used for token and login state.
     */
    private void getExtra() {
        mCollectionPresenter = new UserCollectionPresenter(this);
        mStatisticPresenter = new StatisticPresenter(this);
        ioUtil = IOUtil.getInstance(this);
    }

    @Override
    public void getLifeListResult(LifeListResponseBean result) {

    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void getLifeByIdResult(LifeResponseBean result) {
        // Stored for ForwardClick, which ignores taps until this callback has set it.
        bean = result;
        lifePersonName.setText(result.getLifeTitle());
        lifeSubtitle.setText(result.getLifeSubtitle());
        userID.setText(result.getUserId());
        // The server time is in seconds while Date wants milliseconds, so 1500000000 becomes
        // 1500000000000 before formatting.
        updateTime.setText(longToDate(result.getUpdateTime() * 1000L));
        url = Constants.getWebViewArticleContent(result.getLifeContent(), screenHeight);
        // Clearing first keeps the list from growing with duplicates, since this callback repeats
        // on every onResume.
        imgUrls.clear();
        imgUrls.addAll(StringUtils.getImageUrlInHtml(result.getLifeContent()));
        // With a null base URL, only absolute links in the article resolve to real pages.
        content.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //商品详情链接跳转到商品详情页
                String[] str = url.split("\\?");
                if (str[0].equals("http://shop.example/bcard/brandDetail.html")) {
                    Intent intent = new Intent();
                    // The id is the text between the first and second "=" of the whole URL; for a
                    // query "?id=42" that is "42", giving 42L.
                    intent.putExtra("goodId", Long.parseLong(url.split("=")[1]));
                    intent.setClass(LifeDetailActivity.this, GoodDetailActivity.class);
                    startActivity(intent);
                    return true;
                }
                PLog.e(this.getClass(), "click url = " + url);

                // The whole URL must start with "http:" and end with "g", so ".jpg", ".png" and
                // ".jpeg" links open the gallery, while "https:" links and other endings go to the
                // web screen.
                if (Pattern.matches("http:.*?g", url)) {
                    Intent intent = new Intent();
                    // Removing and then inserting at index 0 keeps a single copy of the tapped URL
                    // and puts it first for the gallery; remove drops only its first occurrence.
                    imgUrls.remove(url);
                    imgUrls.add(0, url);
                    intent.putStringArrayListExtra("imageUrls", imgUrls);
                    intent.setClass(mContext, ImageRecycleActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                // Returning true means the embedded view never navigates away from the article
                // itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
            }

        });
        WebSettings webSettings = content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes the object from getHtmlObject to page scripts under the name "jsObj".
        content.addJavascriptInterface(getHtmlObject(), "jsObj");
        Bundle localBundle = new Bundle();
        localBundle.putBoolean("standardFullScreen", false);
        localBundle.putBoolean("supportLiteWnd", false);
        localBundle.putInt("DefaultVideoScreen", 1);
        // The video parameters are applied only when the extension object is non-null.
        if (content.getX5WebViewExtension() != null) {
            content.getX5WebViewExtension().invokeMiscMethod("setVideoParams", localBundle);
            content.getCrashExtraMessage(this);
        }
    }

    private Object getHtmlObject() {
        // Anonymous object whose two methods return fixed strings, the second with the passed
        // parameter appended.
        Object insertObj = new Object() {
            @SuppressWarnings("unused")
            public String HtmlcallJava() {
                return "Html call Java";
            }

            @SuppressWarnings("unused")
            public String HtmlcallJava2(String param) {
                return "Html call Java : " + param;
            }
        };
        return insertObj;
    }

    /**
     * 时间戳转换成日期格式字符串
     */
    public static String longToDate(long lo) {
        // lo is in milliseconds; the date comes out as year-month-day in the device's default time
        // zone.
        Date date = new Date(lo);
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        return sd.format(date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press finishes the screen; repeat events from a held key fall through to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    public void setListener() {
        mRlReturn.setOnClickListener(new ReturnClick());
        mRlForward.setOnClickListener(new ForwardClick());
        mRlCollection.setOnClickListener(new CollectionClick());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActivityDetailActivity");
        MobclickAgent.onResume(this);
        // Re-read on every resume so that a login made elsewhere is used by the status query
        // below.
        accessToken = ioUtil.getToken();
        //发起详情请求


        lifePresenter.getLifeById(lifeId);


        // Only the exact string "true" triggers the query. The loading dialog shown here is
        // dismissed in getCollectionStatusResult.
        if (ioUtil.getLoginStatus().equals("true")) {
            mLoadingDialogFragment = new LoadingDialogFragment();
            mLoadingDialogFragment.show(getFragmentManager(), "");
            mCollectionPresenter.getCollectionStatus(accessToken, lifeId, 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        content.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it can complete share flows that return to this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the exact string "false" opens the login screen, and in that case false is returned.
     * Any other stored value counts as logged in.
     */
    private boolean valuationLoginStatus() {
        boolean loginStatus = false;
        if (ioUtil.getLoginStatus().equals("false")) {
            Intent backToLoginIntent = new Intent();
            backToLoginIntent.setClass(this, LoginActivity.class);
            backToLoginIntent.putExtra("fromActivity", 0);
            startActivity(backToLoginIntent);
        } else {
            loginStatus = true;
        }
        return loginStatus;
    }

    @Override
    public void getAddCollectionResult(NormalResponseBean result) {
        if (result != null) {
            // Code 201 marks a successful add. The status is then queried again, because only that
            // reply carries the collect id needed for a later delete and sets the icon.
            if (result.getCode() == 201) {
                isCollection = true;
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                mCollectionPresenter.getCollectionStatus(ioUtil.getToken(), lifeId, 2);
            }
        }
    }

    @Override
    public void getDeleteCollectionResult(NormalResponseBean result) {
        if (result != null) {
            // Code 203 marks a successful delete; the icon is reset here, since no status query
            // follows.
            if (result.getCode() == 203) {
                isCollection = false;
                collectIv.setImageResource(R.mipmap.collect_gray);
                Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void getCollectionStatusResult(UserCollectionStatusResponseBean result) {
        // Dismissed before the null check, so the dialog closes even when the reply is null.
        mLoadingDialogFragment.dismiss();
        if (result != null) {
            // Code 204 means the article is collected; any other non-null reply shows it as not
            // collected.
            if (result.getCode() == 204) {
                collectIv.setImageResource(R.drawable.white_back_collection_pressed);
                isCollection = true;
                currentCollectionId = result.getData().getCollectId();

            } else {
                collectIv.setImageResource(R.mipmap.collect_gray);
                isCollection = false;
            }
        }
    }

    @Override
    public void getDeleteCollectionListResult(NormalResponseBean result) {

    }

    @Override
    public void getCollectionListResult(UserCollectionListResponseBean result) {

    }

    @Override
    public void addOneResult(NormalResponseBean responseBean) {

    }

    protected class CollectionClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The statistic below is still sent when the user was sent to log in instead of
            // collecting.
            if (valuationLoginStatus()) {
                if (isCollection) {
                    mCollectionPresenter.deleteCollection(ioUtil.getToken(), currentCollectionId);
                } else {
                    UserCollectionRequestBean ub = new UserCollectionRequestBean();
                    ub.setItemId(lifeId);
                    ub.setItemType(Constants.TYPE_LIFE);
                    mCollectionPresenter.addCollection(ioUtil.getToken(), ub);
                }
            }

            StatisticRequestBean requestBean = new StatisticRequestBean();
            requestBean.setSubType(Constants.OPERATE_COLLECTION);
            requestBean.setToken(ioUtil.getToken());
            requestBean.setType(Constants.TYPE_LIFE);
            requestBean.setTypeId(lifeId);
            mStatisticPresenter.addOne(requestBean);

        }
    }

    protected class ForwardClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            //分享
            if (bean == null) {
                return;
            }
            // The share thumbnail is built from the article picture URL.
            UMImage image = new UMImage(LifeDetailActivity.this, bean.getLifePic());

            new ShareAction(LifeDetailActivity.this)
                    .setDisplayList(Constants.getDisplaylist(mContext, LifeDetailActivity.this))
                    .withText(bean.getLifeSubtitle())
                    .withTitle(bean.getLifeTitle())
                    .withTargetUrl(Constants.getLifeUrl(bean.getLifeId()))
                    .withMedia(image)
                    .setListenerList(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Toast.makeText(LifeDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(LifeDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(LifeDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .open();

            // Sent as soon as the share panel opens, whatever the later share outcome.
            StatisticRequestBean requestBean = new StatisticRequestBean();
            requestBean.setSubType(Constants.OPERATE_FORWARD);
            requestBean.setToken(ioUtil.getToken());
            requestBean.setType(Constants.TYPE_LIFE);
            requestBean.setTypeId(lifeId);
            mStatisticPresenter.addOne(requestBean);

        }
    }

    protected class ReturnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            //返回
            LifeDetailActivity.this.finish();
        }
    }

    /**
     * Asks for confirmation, then dials. If CALL_PHONE is not granted, it only requests the
     * permission, and no call is placed on that tap.
     */
    protected class PhoneClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            //确认后拨打电话
            Dialog alertDialog = new AlertDialog.Builder(LifeDetailActivity.this).
                    setTitle("拨打400-555-0100？").
                    setIcon(R.mipmap.ic_launcher).
                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    }).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            int permissionCheck = ContextCompat.checkSelfPermission(LifeDetailActivity.this, Manifest.permission.CALL_PHONE);
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
                                ActivityCompat.requestPermissions(LifeDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            else {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:400-555-0100");
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }
                    }).
                    setCancelable(false).create();
            // Marked not cancelable, so only the two buttons close the dialog.
            alertDialog.show();
        }

    }

    /**
     * Request code passed along with the CALL_PHONE permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

}
