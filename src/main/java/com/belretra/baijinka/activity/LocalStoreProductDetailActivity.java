/*
 * Shows one local-store product. onCreate reads the product id from the launching intent, asks
 * LocalStoreProductPresenter for the product and records an access statistic. The presenter
 * answers through getLocalStoreProductByIdResult, which stores the product in bean and fills the
 * header, prices, buy button and three HTML web views. Until a product has arrived, bean is null,
 * so the share handler and the logged-in buy path return early. Scrolling crossfades the title bar
 * from transparent to opaque, and a pre-sale countdown on the buy button reloads the product when
 * it ends; onDestroy cancels that countdown.
 */
package com.belretra.baijinka.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.net.presenter.LocalStoreProductPresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.response.ImageListSingleResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.LocalStoreProductView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.view.ObservableScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.DecimalFormat;
import java.util.List;

//门店商品详情
public class LocalStoreProductDetailActivity extends BaseActivity implements LocalStoreProductView, StatisticView {

    /**
     * Title text inside the title bar. It is set to the product title on load and faded in
     * together with the bar as the page scrolls.
     */
    private TextView mTitle;

    private ImageView adImage;
    private LocalStoreProductPresenter mPresenter;
    private StatisticPresenter mStatisticPresenter;
    /**
     * Last product delivered by the presenter. It stays null until the first successful load and
     * is replaced on each reload, for example when the countdown ends. The buy, share, phone and
     * page-filling code all read it.
     */
    private LocalStoreProductResponseBean bean;

    private TextView mProductTitle;
    private TextView mProductSubtitle;
    private TextView mProductPrice;
    private TextView mProductMarketPrice;
    private TextView mProductSoldNumber;
    private TextView mLimitedTime;
    private TextView mLimitedCondition;
    private TextView mProductConnectName;

    private RelativeLayout mRlReturn;
    private RelativeLayout mRlForward;

    private RelativeLayout mCustomPhone;

    private WebView mWebStoreLocation;
    private WebView mWebProductDetail;
    private WebView mWebAttention;

    private TextView mBuy;

    private RelativeLayout mRlCollection;
    private RelativeLayout mRlCustomPhone;

    private ObservableScrollView mScrollView;

    /**
     * Each title-bar button is drawn from three stacked images. This black set fades in with the
     * scroll alpha, while the white set and the background set below fade out with 1 - alpha, so
     * the icon switches from white on a round background to black on the opaque bar.
     */
    private ImageView mBackB;
    private ImageView mForwardB;
    private ImageView mCollectionB;
    private ImageView mCustomB;

    private ImageView mBackW;
    private ImageView mForwardW;
    private ImageView mCollectionW;
    private ImageView mCustomW;

    /**
     * Background circles behind the white icons; they keep the icons readable while the bar is
     * still transparent over the header image.
     */
    private ImageView mBackBg;
    private ImageView mForwardBg;
    private ImageView mCollectionBg;
    private ImageView mCustomBg;
    private RelativeLayout mRlTitleBar;

    /**
     * Always prints two decimals and no grouping, for example 12.5 becomes "12.50" and 1234.567
     * becomes "1234.57".
     */
    private DecimalFormat df;

    //屏幕高度
    private int screenHeight;

    /**
     * Id from the intent extra "id", or 0 when the extra is absent. It is used for the fetch and
     * for both statistics; the share link uses bean's own id instead.
     */
    private long productId;

    /**
     * Seconds left until the pre-sale opens. setLoadedData seeds it and each countdown tick lowers
     * it by one, so the label and the timer share this field.
     */
    private long count;
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_store_product_detail);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // getExtra must run first because it creates both presenters and reads productId, which
        // getData and the statistic below need. initView must run before setListener, which
        // attaches listeners to the views it finds.
        getExtra();
        initView();
        setListener();

        getData();

        /**
         * 增加商品点击次数
         */
        StatisticRequestBean requestBean = new StatisticRequestBean();
        //添加token
        requestBean.setToken(ioUtil.getToken());
        // An access is recorded each time the activity is created, whether or not the product load
        // later succeeds.
        requestBean.setType(Constants.TYPE_LOCAL_STORE_PRODUCT);
        requestBean.setSubType(Constants.OPERATE_ACCESS);
        requestBean.setTypeId(productId);
        mStatisticPresenter.addOne(requestBean);
    }

    /**
     * Also called by the countdown's onFinish to refresh the product; the answer arrives in
     * getLocalStoreProductByIdResult.
     */
    private void getData() {
        mPresenter.getLocalStoreProductById(productId);
    }

    private void getExtra() {
        df = new DecimalFormat("###0.00");
        productId = getIntent().getLongExtra("id", 0L);
        mPresenter = new LocalStoreProductPresenter(this);

        // Screen height in pixels, later passed into the HTML wrapper for all three web views.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

        mStatisticPresenter = new StatisticPresenter(this);
    }

    private void initView() {
        initTitleView();

        mRlReturn = ((RelativeLayout) findViewById(R.id.title_bar_activity_detail_back_rl));
        mRlForward = ((RelativeLayout) findViewById(R.id.title_bar_activity_detail_forward_rl));
        mRlCustomPhone = ((RelativeLayout) findViewById(R.id.title_bar_activity_detail_phone_rl));
        mRlCollection = ((RelativeLayout) findViewById(R.id.title_bar_activity_detail_collect_rl));
        // Favourite and phone buttons are hidden in this title bar; the phone action is offered by
        // a row in the page body instead.
        mRlCollection.setVisibility(View.INVISIBLE);
        mRlCustomPhone.setVisibility(View.INVISIBLE);
        // New layout params replace the forward button's rules, so it sits at the right edge,
        // vertically centred, 18dp in from that edge after DensityUtil converts dp to pixels.
        RelativeLayout.LayoutParams rlpp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlpp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlpp.addRule(RelativeLayout.CENTER_VERTICAL);
        rlpp.setMargins(0, 0, DensityUtil.dip2px(mContext, 18f), 0);
        mRlForward.setLayoutParams(rlpp);

        mScrollView = ((ObservableScrollView) findViewById(R.id
                .local_store_product_detail_content_sv));

        adImage = ((ImageView) findViewById(R.id.local_store_product_detail_ad_view_iv));
        mProductTitle = ((TextView) findViewById(R.id.local_store_product_detail_title_tv));
        mProductSubtitle = ((TextView) findViewById(R.id.local_store_product_detail_subtitle_tv));
        mProductPrice = ((TextView) findViewById(R.id.local_store_product_detail_price_tv));
        mProductMarketPrice = ((TextView) findViewById(R.id.local_store_product_detail_market_price_tv));
        mProductSoldNumber = ((TextView) findViewById(R.id.local_store_product_detail_sold_number_tv));
        mLimitedTime = ((TextView) findViewById(R.id.local_store_product_detail_use_date_tv));
        mLimitedCondition = ((TextView) findViewById(R.id.local_store_product_detail_limited_condition_tv));
        // Phone row in the page body, separate from the hidden title-bar phone button.
        mCustomPhone = ((RelativeLayout) findViewById(R.id.local_store_product_detail_phone_rl));

        mWebStoreLocation = ((WebView) findViewById(R.id.local_store_product_detail_store_location));
        mWebProductDetail = ((WebView) findViewById(R.id.local_store_product_detail_product_detail_wv));
        mWebAttention = ((WebView) findViewById(R.id.local_store_product_detail_attention_wv));

        mProductConnectName = ((TextView) findViewById(R.id.local_store_product_detail_connect_name));
        mBuy = ((TextView) findViewById(R.id.local_store_product_detail_buy_tv));
    }

    private void initTitleView() {
        mBackBg = ((ImageView) findViewById(R.id.title_bar_activity_detail_back_bg_iv));
        mBackB = ((ImageView) findViewById(R.id.title_bar_activity_detail_back_black_iv));
        mBackW = ((ImageView) findViewById(R.id.title_bar_activity_detail_back_white_iv));

        mForwardBg = ((ImageView) findViewById(R.id.title_bar_activity_detail_forward_bg_iv));
        mForwardB = ((ImageView) findViewById(R.id.title_bar_activity_detail_forward_black_iv));
        mForwardW = ((ImageView) findViewById(R.id.title_bar_activity_detail_forward_white_iv));

        mCollectionBg = ((ImageView) findViewById(R.id.title_bar_activity_detail_collect_bg_iv));
        mCollectionB = ((ImageView) findViewById(R.id.title_bar_activity_detail_collect_black_iv));
        mCollectionW = ((ImageView) findViewById(R.id.title_bar_activity_detail_collect_white_iv));

        mCustomBg = ((ImageView) findViewById(R.id.title_bar_activity_detail_phone_bg_iv));
        mCustomB = ((ImageView) findViewById(R.id.title_bar_activity_detail_phone_black_iv));
        mCustomW = ((ImageView) findViewById(R.id.title_bar_activity_detail_phone_white_iv));

        mRlTitleBar = ((RelativeLayout) findViewById(R.id.title_bar_activity_detail_rl));

        mTitle = ((TextView) findViewById(R.id.title_activity_detail));
        // Starts with a transparent bar so the header image shows through before any scroll.
        initTitleColor();
    }

    //根据scrollY值修改title颜色值
    private float genrateTitleColor(int scrollY) {

        // Maps the scroll offset to an alpha in 0..1 by dividing it by the screen width, clamping,
        // then squaring, so the fade starts slowly. For example, with a width of 1080 and scrollY
        // 540 the ratio is 0.5 and the alpha is 0.25; from scrollY 1080 onwards the alpha stays 1.
        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        float colorH = scrollY * 1f;
        float colorValue = colorH / (width * 1f);
        if (colorValue < 0) {
            colorValue = 0;
        }
        if (colorValue > 1) {
            colorValue = 1.0f;
        }

        return colorValue * colorValue;
    }

    //根据alpha刷新title透明度
    private void setTitleColorAnim(float alpha) {

        // Crossfade: backgrounds and white icons get 1 - alpha, while black icons, the bar and the
        // title get alpha. At alpha 0.25 the white icons are at 0.75 and the bar at 0.25.
        mBackBg.setAlpha(1 - alpha);
        mForwardBg.setAlpha(1 - alpha);
        mCollectionBg.setAlpha(1 - alpha);
        mCustomBg.setAlpha(1 - alpha);

        mBackB.setAlpha(alpha);
        mForwardB.setAlpha(alpha);
        mCollectionB.setAlpha(alpha);
        mCustomB.setAlpha(alpha);

        mBackW.setAlpha(1 - alpha);
        mForwardW.setAlpha(1 - alpha);
        mCollectionW.setAlpha(1 - alpha);
        mCustomW.setAlpha(1 - alpha);

        mRlTitleBar.setAlpha(alpha);

        mTitle.setAlpha(alpha);
    }

    private void initTitleColor() {
        // Same crossfade as setTitleColorAnim with alpha fixed at 0, the unscrolled state.
        float alpha = 0;

        mBackBg.setAlpha(1 - alpha);
        mForwardBg.setAlpha(1 - alpha);
        mCollectionBg.setAlpha(1 - alpha);
        mCustomBg.setAlpha(1 - alpha);

        mBackB.setAlpha(alpha);
        mForwardB.setAlpha(alpha);
        mCollectionB.setAlpha(alpha);
        mCustomB.setAlpha(alpha);

        mBackW.setAlpha(1 - alpha);
        mForwardW.setAlpha(1 - alpha);
        mCollectionW.setAlpha(1 - alpha);
        mCustomW.setAlpha(1 - alpha);

        mRlTitleBar.setAlpha(alpha);

        mTitle.setAlpha(alpha);
    }

    private void setListener() {
        // Recomputes the alpha from the new vertical offset on every scroll change; the horizontal
        // offset is ignored.
        mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int
                    oldy) {
                //计算标题背景色
                float alpha = genrateTitleColor(y);
                //设置当前标题背景色
                setTitleColorAnim(alpha);

            }
        });


        mRlReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mCustomPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telPhone();
            }
        });

        mRlForward.setOnClickListener(new ForwardClick());

        mBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login state is kept as a string; any value other than "true" shows a toast and
                // opens LoginActivity instead of buying.
                if (!ioUtil.getLoginStatus().equals("true")) {

                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);

                } else {
                    // The same pre-sale and stock checks as setLoadedData are repeated at click
                    // time, because the button state was computed at load time and the stock or
                    // clock may have moved since. bean is only set by a successful
                    // getLocalStoreProductByIdResult, so nothing happens until then.
                    if (bean == null) {
                        return;
                    }
                    // Time is the gap between the pre-sale start and now; a positive value means
                    // buying has not opened yet.
                    long Time = bean.getPreSold() - DateUtils.getUnixStamp();
                    if (Time > 0) {
                        Toast.makeText(mContext, "还未开始抢购", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (bean.getSum() <= 0) {
                        Toast.makeText(mContext, "已抢完", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The whole product is serialized to JSON and handed to the order screen under
                    // "productModelStr", so that screen works from this snapshot.
                    Gson gson = new Gson();
                    Intent mIntent = new Intent(mContext, MyP2PGenerateOrderActivity.class);
                    String productModelStr = gson.toJson(bean);
                    mIntent.putExtra("productModelStr", productModelStr);
                    startActivity(mIntent);

                }
            }
        });
    }

    /**
     * Request code passed with the CALL_PHONE permission request in telPhone.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private void telPhone() {

        // The number comes from the loaded product and is used in both the dialog title and the
        // tel: URI.
        final String phone = bean.getPhone();

        Dialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("拨打" + phone + "？")
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //检查是否有拨打电话的权限，没有则请求
                        if (ContextCompat.checkSelfPermission(LocalStoreProductDetailActivity
                                .this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            // When the permission is missing, the permission request is shown and
                            // no call is placed; dialing happens only on a later confirmation
                            // after the permission is granted.
                            ActivityCompat.requestPermissions
                                    (LocalStoreProductDetailActivity.this, new String[]{Manifest
                                            .permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);

                        } else {
                            // ACTION_CALL dials the number at once, without going through the
                            // dialer screen first, which is why the permission check comes before
                            // it.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }
                })
                .setCancelable(false)
                .create();
        // The dialog is not cancelable, so only its two buttons close it.
        alertDialog.show();
    }

    /**
     * Opens the share panel with the product picture, subtitle, title and a product page link
     * built from bean's id, with toasts for the result of each platform.
     */
    protected class ForwardClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads bean, so sharing before the product has loaded does nothing; the forward
            // statistic is sent after the share panel opens, whatever the share outcome.
            if (bean == null) {
                return;
            }
            // Share image loaded from the product's picture URL.
            UMImage image = new UMImage(LocalStoreProductDetailActivity.this, bean.getPic());
            new ShareAction(LocalStoreProductDetailActivity.this)
                    .setDisplayList(Constants.getDisplaylist(mContext, LocalStoreProductDetailActivity.this))
                    .withText(bean.getSubtitle())
                    .withTitle(bean.getTitle())
                    .withTargetUrl(Constants.getLocalStoreProductDetailUrl
                            (bean.getId()))
                    .withMedia(image)
                    .setListenerList(new UMShareListener() {
                        // Each callback names the chosen platform in its toast.
                        @Override
                        public void onResult(SHARE_MEDIA platform) {
                            Toast.makeText(LocalStoreProductDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            Toast.makeText(LocalStoreProductDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            Toast.makeText(LocalStoreProductDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .open();
            /**
             * 分享点击统计
             */
            StatisticRequestBean requestBean = new StatisticRequestBean();
            //添加token
            requestBean.setToken(ioUtil.getToken());
            requestBean.setType(Constants.TYPE_LOCAL_STORE_PRODUCT);
            requestBean.setSubType(Constants.OPERATE_FORWARD);
            requestBean.setTypeId(productId);
            mStatisticPresenter.addOne(requestBean);
        }
    }

    /**
     * List callback of the shared view interface; this screen asks for one product only, so
     * nothing is done here.
     */
    @Override
    public void getLocalStoreProductListByStoreIdResult(List<LocalStoreProductResponseBean> result) {

    }

    @Override
    public void getLocalStoreProductByIdResult(LocalStoreProductResponseBean result) {
        // On a null result bean keeps its earlier value, the page is left as it was, and only a
        // network error toast is shown.
        if (result != null) {
            bean = result;
            setLoadedData();
        } else {
            Toast.makeText(mContext, "网络出错了", Toast.LENGTH_SHORT).show();
        }

    }

    private void setLoadedData() {

        // The header image is the first entry of the product's image list, cast to
        // ImageListSingleResponseBean.
        ImageLoader.getInstance().displayImage(((ImageListSingleResponseBean) bean.getImgList()
                .get(0)).getPic(), adImage);

        mProductTitle.setText(bean.getTitle());
        mTitle.setText(bean.getTitle());
        mProductSubtitle.setText(bean.getSubtitle());
        // costPrice is shown as the selling price and price as the struck-through market price,
        // for example "￥ 59.00" over "￥ 99.00".
        mProductPrice.setText("￥ " + df.format(bean.getCostPrice()));

        // setFlags replaces the paint flags with anti-aliasing plus strike-through, crossing out
        // the market price.
        mProductMarketPrice.getPaint().setFlags(Paint
                .ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductMarketPrice.setText("￥ " + df.format(bean.getPrice()));

        mProductSoldNumber.setText("已售" + bean.getSoldSum() + "份");
        mLimitedTime.setText(bean.getTimeDescription());
        mLimitedCondition.setText(bean.getSumDescription());
        mProductConnectName.setText(bean.getConnectName());

        //设置立即购买
        long Time = bean.getPreSold() - DateUtils.getUnixStamp();
        // The buy button has three states, checked in order: counting down to the pre-sale start,
        // sold out, or open for purchase.
        if (Time > 0) {
            count = Time;
            mBuy.setText("距开抢 " + DateUtils.getRestTimeInMinutes(Time));
            mBuy.setBackgroundResource(R.color.golden_word);
            // A timer started by an earlier load is cancelled so it stops ticking against the
            // shared count field.
            if (countDown != null) {
                countDown.cancel();
                countDown = null;
            }
            // The timer treats Time as seconds and ticks once a second. For example, a start 90
            // seconds away gives a 90000 ms timer, and the label counts 89, 88 and so on.
            countDown = new CountDownTimer(Time * 1000L, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The label comes from the shared count rather than from millisUntilFinished,
                    // so a tick that the timer skips leaves the label one step behind.
                    count--;
                    mBuy.setText("距开抢 " + DateUtils.getRestTimeInMinutes(count));
                }

                public void onFinish() {
                    // At zero the product is fetched again; the new setLoadedData then normally
                    // finds Time at or below 0 and chooses the stock or buy state.
                    getData();
                }
            };
            // During the countdown the button is gray and not clickable; the click handler also
            // repeats the same checks.
            mBuy.setBackgroundResource(R.color.gray_word);
            countDown.start();
            mBuy.setClickable(false);
        } else if (bean.getSum() <= 0) {
            // Stock at zero or below disables buying until a reload shows stock again.
            mBuy.setText("已抢光");
            mBuy.setBackgroundResource(R.color.gray_word);
            mBuy.setClickable(false);
        } else {
            mBuy.setBackgroundResource(R.color.golden_word);
            mBuy.setText("立即购买");
            mBuy.setClickable(true);
        }

        // Each of the three web views gets one HTML field of the product: store info, description
        // and reminder.
        setStoreStationWeb();
        setDetailWeb();
        setInfo();
    }


    /**
     * Loads the product's reminder HTML into the notes web view, using the same settings as the
     * other two web views.
     */
    private void setInfo() {
        String info = bean.getReminder();
        // The HTML goes through getOptimizedHtml, so it is wrapped with the screen height before
        // loading.
        mWebAttention.loadDataWithBaseURL("", getOptimizedHtml(info), "text/html", "utf-8", "");
        mWebAttention.setWebViewClient(mWebViewClient);

        WebSettings webSettings = mWebAttention.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);
        data.putBoolean("supportLiteWnd", false);
        data.putInt("DefaultVideoScreen", 1);
        // Video parameters are passed only when the view exposes the X5 extension; otherwise the
        // settings above are all that apply.
        if (mWebAttention.getX5WebViewExtension() != null) {
            mWebAttention.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            WebView.getCrashExtraMessage(this);
        }
    }

    /**
     * Loads the product description HTML into the detail web view, with the same client and
     * settings as the notes view.
     */
    private void setDetailWeb() {
        String detail = bean.getDescription();
        mWebProductDetail.loadDataWithBaseURL("", getOptimizedHtml(detail), "text/html", "utf-8",
                "");
        mWebProductDetail.setWebViewClient(mWebViewClient);

        WebSettings webSettings = mWebProductDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);
        data.putBoolean("supportLiteWnd", false);
        data.putInt("DefaultVideoScreen", 1);
        if (mWebProductDetail.getX5WebViewExtension() != null) {
            mWebProductDetail.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            WebView.getCrashExtraMessage(this);
        }
    }

    /**
     * Loads the store info HTML into the store web view, with the same client and settings as the
     * other two web views.
     */
    private void setStoreStationWeb() {
        String storeLocation = bean.getStoreInfo();
        mWebStoreLocation.loadDataWithBaseURL("", getOptimizedHtml(storeLocation), "text/html",
                "utf-8", "");
        mWebStoreLocation.setWebViewClient(mWebViewClient);

        WebSettings webSettings = mWebStoreLocation.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);
        data.putBoolean("supportLiteWnd", false);
        data.putInt("DefaultVideoScreen", 1);
        if (mWebStoreLocation.getX5WebViewExtension() != null) {
            mWebStoreLocation.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            WebView.getCrashExtraMessage(this);
        }
    }

    //按屏幕高度生成网页内容
    private String getOptimizedHtml(String oriStr) {
        // Constants.getWebViewArticleContent builds the page from the raw HTML and screenHeight.
        String head = Constants.getWebViewArticleContent(oriStr, screenHeight);
        return head;
    }

    /**
     * One client shared by all three web views; it takes over every link tap in them.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link whose part before '?' matches the fixed brand-detail page opens
            // GoodDetailActivity natively. The good id is the text after the first '=', so a query
            // of "?id=42" opens good 42.
            if (url.split("\\?")[0].equals("http://test.shop.example/bcard/brandDetail.html")) {
                Intent intent = new Intent();
                intent.putExtra("goodId", Long.parseLong(url.split("=")[1]));
                intent.setClass(LocalStoreProductDetailActivity.this, GoodDetailActivity.class);
                startActivity(intent);
            }
            PLog.e(getClass(), "click url = " + url);
            // Returns true for every URL, so no link ever navigates inside these web views; links
            // that do not match are only logged.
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
    };

    /**
     * The statistic result is not used; access and forward counts are sent without waiting for an
     * answer.
     */
    @Override
    public void addOneResult(NormalResponseBean responseBean) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer here keeps its onFinish from calling getData after the activity is
        // gone.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
        super.onDestroy();
    }

}
