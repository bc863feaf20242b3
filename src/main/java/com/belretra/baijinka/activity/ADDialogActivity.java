/*
 * Shows an ad image in a dialog-style screen and, when the image is tapped, routes to a
 * destination chosen by the itemType and itemId passed in the Intent. onCreate reads the extras
 * first, then finds and sizes the views, then attaches listeners, because each step uses fields
 * set by the one before. For the lottery cases a logged-in user's credit card list is requested
 * from UserCreditCardPresenter, and getCreditCardListResult picks the next screen from the number
 * of cards; without a login the login screen opens instead.
 */
package com.belretra.baijinka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.UserCreditCardPresenter;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardListResponseBean;
import com.belretra.baijinka.net.response.UserCreditCardResponseBean;
import com.belretra.baijinka.net.view.UserCreditCardView;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ADDialogActivity extends Activity implements UserCreditCardView {
    private ImageView mADIVClose;
    private ImageView mADImageView;
    public Context mContext;
    private String ImageUrl;
    private String accessUrl;
    /**
     * Selects the tap destination; 0 when the extra is absent, which opens nothing.
     */
    private int itemType;
    private long itemId;
    private IOUtil ioUtil;

    public UserCreditCardPresenter cardPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addialog);
        getExtra();
        initView();
        setListener();
    }

    /**
     * 获取所有传递过来的值
     */
    private void getExtra() {
        Intent intent = getIntent();
        ioUtil = IOUtil.getInstance(this);
        ImageUrl = intent.getStringExtra("ImageUrl");
        accessUrl = intent.getStringExtra("accessUrl");
        itemType = intent.getIntExtra("itemType", 0);
        itemId = intent.getLongExtra("itemId", 0);
        // The presenter reports back through the UserCreditCardView methods implemented below.
        cardPresenter = new UserCreditCardPresenter(this);
    }

    /**
     * 所有的监听
     */
    private void setListener() {
        mADIVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mADImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Type 0 only falls through to finish(), closing the ad without navigating.
                if (itemType == 0) {

                } else if (itemType == 1) {// 活动
                    intent.putExtra("activityId", itemId);
                    intent.setClass(mContext, ActivityDetailActivity.class);
                    startActivity(intent);
                } else if (itemType == 2) {// 生活
                    intent.putExtra("lifeID", itemId);
                    intent.setClass(mContext, LifeDetailActivity.class);
                    startActivity(intent);
                } else if (itemType == 3) {// 白金好货
                    intent.putExtra("goodId", itemId);
                    intent.setClass(mContext, GoodDetailActivity.class);
                    startActivity(intent);
                } else if (itemType == 4) {// 抽奖
                    if (IOUtil.getInstance(mContext).getLoginStatus().equals("true")) {
                        // The card count then decides the next screen in getCreditCardListResult.
                        cardPresenter.getCreditCardList(ioUtil.getToken(), 1);
                    } else {
                        Intent loginIntent = new Intent();
                        loginIntent.setClass(mContext, LoginActivity.class);
                        startActivity(loginIntent);
                    }
                } else if (itemType == 5) {// 网点详情
                    intent.putExtra("serviceId", itemId);
                    intent.setClass(mContext, StoreDetailActivity.class);
                    startActivity(intent);
                } else if (itemType == 6) {// 打开网页
                    // A web link whose token-carrying URL contains "prizeIndex" is handled as the
                    // lottery, like type 4; any other link opens in WebviewActivity.
                    if (Validator.searchStrings(accessUrl + "?token=" + ioUtil.getToken(), "prizeIndex")) {// 抽奖
                        if (IOUtil.getInstance(mContext).getLoginStatus().equals("true")) {
                            cardPresenter.getCreditCardList(ioUtil.getToken(), 1);
                        } else {
                            Intent loginIntent = new Intent();
                            loginIntent.setClass(mContext, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                    } else {
                        // The token is appended as a query parameter, e.g. accessUrl "/p" with
                        // token "T" becomes "/p?token=T", while domainUrl keeps the bare address.
                        intent.putExtra("url", accessUrl + "?token=" + ioUtil.getToken());
                        intent.putExtra("domainUrl", accessUrl);
                        intent.setClass(mContext, WebviewActivity.class);
                        startActivity(intent);
                    }
                } else if (itemType == 7 || itemType == 8 || itemType == 9) {// 文章
                    // Three article types share one detail screen, which receives itemType as
                    // articleType to tell them apart.
                    intent = new Intent(mContext, ArticleDetailActivity.class);
                    intent.putExtra("articleId", itemId);
                    intent.putExtra("articleType", itemType);
                    startActivity(intent);
                } else if (itemType == 16) {//本地店铺
                    intent = new Intent(mContext, LocalStoreDetailListActivity.class);
                    intent.putExtra("id", itemId);
                    startActivity(intent);
                } else if (itemType == 17) {//本地店铺商品
                    intent = new Intent(mContext, LocalStoreProductDetailActivity.class);
                    intent.putExtra("id", itemId);
                    startActivity(intent);
                }
                // Runs after every branch, including unmatched types, so any tap on the image
                // closes the ad.
                finish();
            }
        });
    }

    /**
     * 初始化
     */
    private void initView() {
        // The application context is stored for the click listeners that build Intents with it.
        mContext = getApplicationContext();
        mADImageView = (ImageView) findViewById(R.id.advertisement_dialog_iv);
        mADIVClose = (ImageView) findViewById(R.id.advertisement_dialog_close);

        ViewGroup.LayoutParams lpiv = mADImageView.getLayoutParams();
        // Width is two thirds of the screen and height 1.5 times that; on a 1080-pixel-wide screen
        // this gives 720 by 1080. Multiplying before dividing keeps integer truncation to a single
        // step.
        lpiv.width = DensityUtil.getScreenWidth(this) * 2 / 3;
        lpiv.height = lpiv.width * 3 / 2;
        mADImageView.setLayoutParams(lpiv);

        // Uses the ImageLoader configured at application start; ImageUrl must already have been
        // read by getExtra.
        ImageLoader.getInstance().displayImage(ImageUrl, mADImageView);
    }

    /**
     * Left empty because this screen only requests the card list; the interface still requires
     * these callbacks.
     */
    @Override
    public void getCreditCardByIdResult(UserCreditCardResponseBean result) {

    }

    @Override
    public void getAddCreditCardResult(NormalResponseBean result) {

    }

    @Override
    public void getCreditCardListResult(UserCreditCardListResponseBean result) {
        // A null result produces no navigation.
        if (result != null) {
            int cardCount = result.getList().size();
            // With no cards the user is sent to bind one (pickId 0, noneCard false); otherwise the
            // lottery rules screen receives the card count.
            if (cardCount == 0) { // 进绑卡页面
                Intent intent = new Intent();
                intent.setClass(this, BandCreditCardActivity.class);
                intent.putExtra("pickId", 0);
                intent.putExtra("noneCard", false);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, LotteryRulesActivity.class);
                intent.putExtra("cardCount", cardCount);
                startActivity(intent);
            }
        }
    }

    @Override
    public void getDeleteCreditCard(NormalResponseBean result) {

    }

}
