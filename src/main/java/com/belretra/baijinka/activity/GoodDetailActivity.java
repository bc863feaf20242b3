/*
 * Shows one good's detail screen and lets the user favourite it, share it, phone customer service,
 * add it to the trolley or buy it at once. onCreate reads the good id, builds five presenters that
 * call back into this activity, and fires the detail, stock and comment requests. Those callbacks
 * fill the top and bottom fragments and store the shared state that the later actions read: the
 * loaded good, the SKU list and the favourite flag with its collection id. Both purchase buttons
 * open a SKU chooser for a result, and onActivityResult turns the returned SKU and quantity into a
 * trolley request or an order screen. Opening the page, tapping favourite and opening the share
 * panel each also send one statistics record.
 */
package com.belretra.baijinka.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.fragment.GoodsBottomFragment;
import com.belretra.baijinka.fragment.GoodsTopFragment;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.presenter.CommentsPresenter;
import com.belretra.baijinka.net.presenter.GoodPresenter;
import com.belretra.baijinka.net.presenter.StatisticPresenter;
import com.belretra.baijinka.net.presenter.TrolleyPresenter;
import com.belretra.baijinka.net.presenter.UserCollectionPresenter;
import com.belretra.baijinka.net.request.StatisticRequestBean;
import com.belretra.baijinka.net.request.TrolleyRequestBean;
import com.belretra.baijinka.net.request.UserCollectionRequestBean;
import com.belretra.baijinka.net.response.ConsultCommentResponseBean;
import com.belretra.baijinka.net.response.GoodListResponseBean;
import com.belretra.baijinka.net.response.GoodResponseBean;
import com.belretra.baijinka.net.response.GoodStacksResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.TrolleyDetailResponseBean;
import com.belretra.baijinka.net.response.TrolleyListResponseBean;
import com.belretra.baijinka.net.response.TrolleyResponseBean;
import com.belretra.baijinka.net.response.TrolleySumResponseBean;
import com.belretra.baijinka.net.response.UserCollectionListResponseBean;
import com.belretra.baijinka.net.response.UserCollectionStatusResponseBean;
import com.belretra.baijinka.net.view.CommentsView;
import com.belretra.baijinka.net.view.GoodView;
import com.belretra.baijinka.net.view.StatisticView;
import com.belretra.baijinka.net.view.TrolleyView;
import com.belretra.baijinka.net.view.UserCollectionView;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.StringUtils;
import com.belretra.baijinka.util.SystemBarTintManager;
import com.belretra.baijinka.util.Validator;
import com.belretra.baijinka.view.scrollviewcontainer.DragLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Each presenter is built with this activity as its view, so every server reply lands in one of
 * the callbacks below. Callbacks this screen has no use for are left empty.
 */
public class GoodDetailActivity extends BaseActivity implements GoodView, TrolleyView, UserCollectionView, CommentsView,StatisticView {

    private GoodsTopFragment topFragment;
    private GoodsBottomFragment bottomFragment;
    private TextView mBuyRightNow, mAdd2Trolley;
    private RelativeLayout mReturn, mCollect, mForward,mCustomPhone;
    private ImageView mIvCollect;

    /**
     * Good detail from the last non-null getGoodById reply, and null until then. The drag
     * notifier, share and both purchase clicks test it before use.
     */
    private GoodResponseBean bean;
    /**
     * goodId comes from the launching intent and is 0 when absent. currentCollectionId is set only
     * by a status reply with code 204, and deleteCollection sends it.
     */
    private long goodId, currentCollectionId;
    /**
     * Static because the static setStatusBarTint reads it on pre-KitKat devices; initView must
     * assign it first.
     */
    private static RelativeLayout mRlTitleBar;
    private GoodPresenter mGoodPresenter;
    private DragLayout draglayout;
    private LoadingDialogFragment mLoadingF;

    private TrolleyPresenter mTrolleyPresenter;
    /**
     * Starts empty and is replaced only by getGoodStacks. It is sent to the chooser as JSON and
     * searched by SKU id when a result comes back.
     */
    private List<GoodStacksResponseBean> skulist = new ArrayList<>();

    private UserCollectionPresenter mCollectPresenter;
    private CommentsPresenter mCommentsPresenter;
    private StatisticPresenter mStatisticPresenter;

    /**
     * Made visible in onPause and hidden again in onResume.
     */
    private RelativeLayout mMask;

    /**
     * Written only by the add-to-trolley result branch. A SKU id of 0 is treated as no selection
     * throughout onActivityResult.
     */
    private int chosedNum = 1;
    private long chosedSkuId = 0;

    /**
     * Decides whether a favourite tap deletes or adds. It follows the last add, delete or status
     * reply.
     */
    private boolean isCollection = false;
    /**
     * The two chooser request codes; any other request code falls into the last branch of
     * onActivityResult, which also serves share results.
     */
    private int REQUEST_ADD2TROLLEY = 10001;
    private int REQUEST_BUYRIGHTNOW = 10003;

    /**
     * The order matters: getExtra sets goodId and creates the presenters and loading dialog used
     * by getData and the statistic below, and initView assigns the static title bar that
     * setStatusBarTint may read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        getExtra();  //get parameter from intent
        initView();  //init GUI
        // Tint colour 0 is a fully transparent ARGB value, so the content shows through the status
        // bar area.
        setStatusBarTint(this, 0);
        getData();  //get detail data from server
        setListener();//set listener

        // Records one shop access for this good.
        StatisticRequestBean requestBean = new StatisticRequestBean();
        requestBean.setToken(ioUtil.getToken());
        requestBean.setType(Constants.TYPE_SHOP);
        requestBean.setSubType(Constants.OPERATE_ACCESS);
        requestBean.setTypeId(goodId);
        mStatisticPresenter.addOne(requestBean);
    }

    /**
     * On KitKat and later the status bar is made translucent. On older versions the title bar's
     * margins are zeroed instead, which requires mRlTitleBar to be set and to carry RelativeLayout
     * params. The tint manager is applied in both cases.
     */
    public static void setStatusBarTint(Activity activity, int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        } else {
            //adjust title bar margin
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlTitleBar.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mRlTitleBar.setLayoutParams(params);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes and writes them
     * back, since editing the returned params alone does not update the window. This screen only
     * passes on = true.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * get parameter from intent
     */
    private void getExtra() {
        goodId = getIntent().getLongExtra("goodId", 0);
        // Called before the presenters are built, so the activity is registered even if a later
        // step throws.
        activityManage.addActivity(this);

        mGoodPresenter = new GoodPresenter(this);
        mTrolleyPresenter = new TrolleyPresenter(this);
        mCollectPresenter = new UserCollectionPresenter(this);
        mCommentsPresenter = new CommentsPresenter(this);
        // Created once here, shown in getData and dismissed in getGoodById.
        mLoadingF = new LoadingDialogFragment();
        mStatisticPresenter = new StatisticPresenter(this);
    }

    /**
     * init all views in page
     */
    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.good_detail_return_rl);
        mCollect = (RelativeLayout) findViewById(R.id.good_detail_collection_rl);
        mForward = (RelativeLayout) findViewById(R.id.good_detail_forward_rl);
        mIvCollect = (ImageView) findViewById(R.id.good_detail_collection_iv);
        mRlTitleBar = (RelativeLayout) findViewById(R.id.good_detail_title_bar_rl);

        mBuyRightNow = (TextView) findViewById(R.id.buy_immediately_tv);
        mAdd2Trolley = (TextView) findViewById(R.id.add_to_trolley_tv);
        mMask = (RelativeLayout) findViewById(R.id.activity_good_detail_mask_rl);
        mCustomPhone = (RelativeLayout) findViewById(R.id.good_detail_custom_phone_rl);

        topFragment = new GoodsTopFragment();
        bottomFragment = new GoodsBottomFragment();
        // The top fragment goes into the first container and the bottom one into the second; the
        // DragLayout below switches between the two pages.
        getSupportFragmentManager().beginTransaction().
                add(R.id.good_detail_fragment_first, topFragment).
                add(R.id.good_detail_fragment_second, bottomFragment).commit();

        // bean is null until getGoodById succeeds, so dragging to the next page before the detail
        // loads shows nothing there.
        DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                if (bean != null) {
                    // Re-applies the detail and spec HTML on every drag, so the second page stays
                    // filled even if it was created after getGoodById ran.
                    bottomFragment.setContent(bean.getGoodsDetail(), bean.getGoodsGauge());
                }
            }
        };

        draglayout = (DragLayout) findViewById(R.id.flipLayout);
        draglayout.setNextPageListener(nextIntf);
    }

    /**
     * get details
     */
    private void getData() {
        // Three requests go out at once and their replies can arrive in any order. Only the good
        // reply dismisses the loading dialog, and only the count from the comment reply is used.
        mGoodPresenter.getGoodById(goodId);
        mGoodPresenter.getGoodStacksAmount(goodId);
        mCommentsPresenter.getCommentsList(1, 3, goodId);
        mLoadingF.show(getFragmentManager(), "加载中");
    }

    /**
     * set click listener of views
     */
    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBuyRightNow.setOnClickListener(new BuyClick());
        mAdd2Trolley.setOnClickListener(new Add2TrolleyClick());

        //custom phone
        mCustomPhone.setOnClickListener(new CustomPhoneClick());
        //collection
        mCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is stored as a string and compared with "true"; any other value
                // counts as logged out and sends the user to login.
                if (ioUtil.getLoginStatus().equals("true")) {
                    if (isCollection) {
                        // Uses the collection id from the most recent status reply; the server
                        // gives this screen no other source for it.
                        mCollectPresenter.deleteCollection(ioUtil.getToken(), currentCollectionId);
                    } else {
                        UserCollectionRequestBean rb = new UserCollectionRequestBean();
                        rb.setItemId(goodId);
                        rb.setItemType(Constants.TYPE_SHOP);
                        mCollectPresenter.addCollection(ioUtil.getToken(), rb);
                    }
                } else {
                    Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                    Intent login = new Intent();
                    login.setClass(mContext, LoginActivity.class);
                    startActivity(login);
                }
                // The statistic is sent on every favourite tap, including taps that only redirect
                // to login.
                StatisticRequestBean requestBean = new StatisticRequestBean();
                requestBean.setToken(ioUtil.getToken());
                requestBean.setType(Constants.TYPE_SHOP);
                requestBean.setSubType(Constants.OPERATE_COLLECTION);
                requestBean.setTypeId(goodId);
                mStatisticPresenter.addOne(requestBean);
            }
        });

        //share
        mForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forward();

            }
        });

    }

    @Override
    public void getGoodById(GoodResponseBean result) {
        // Dismissed before the null check, so a failed or empty reply still clears the dialog.
        mLoadingF.dismiss();
        if (result != null) {
            this.bean = result;

            List<String> imgUrls = new ArrayList<>();
            // The detail and spec HTML are joined into one string so images from both sections are
            // extracted in a single pass for the top fragment.
            imgUrls.addAll(StringUtils.getImageUrlInHtml(result.getGoodsDetail() + result.getGoodsGauge()));
            //set content
            topFragment.initData(result.getGoodsTitle(), result.getGoodsSubtitle(), Validator.searchUrls(result.getGoodsPics()), imgUrls);
            bottomFragment.setContent(result.getGoodsDetail(), result.getGoodsGauge());
            topFragment.setHeadPic(result.getHotPic());

        }
    }

    @Override
    public void getGoodsList(GoodListResponseBean result) {

    }

    @Override
    public void getGoodStacks(List<GoodStacksResponseBean> result) {
        if (result != null) {
            // A null reply keeps the previous list, so earlier SKU data is never cleared.
            skulist = result;
            topFragment.initStacks(result);
        }
    }

    /**
     * Uses bean, so sharing before the detail has loaded does nothing.
     */
    private void forward(){
        if (bean == null) {
            return;
        }
        // The share uses the good's hot picture, subtitle and title, and its link is built from
        // the good's id.
        UMImage image = new UMImage(this, bean.getHotPic());
        new ShareAction(this)
                .setDisplayList(Constants.getDisplaylist(mContext, this))
                .withText(bean.getGoodsSubtitle())
                .withTitle(bean.getGoodsTitle())
                .withTargetUrl(Constants.getGoodUrl(bean.getGoodsId()))
                .withMedia(image)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(GoodDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(GoodDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(GoodDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                    }
                })
                .open();

        // Recorded when the share panel is opened, before and regardless of whether the share
        // succeeds.
        StatisticRequestBean requestBean = new StatisticRequestBean();
        requestBean.setToken(ioUtil.getToken());
        requestBean.setType(Constants.TYPE_SHOP);
        requestBean.setSubType(Constants.OPERATE_FORWARD);
        requestBean.setTypeId(goodId);
        mStatisticPresenter.addOne(requestBean);
    }

    @Override
    public void addGoodsToTrolleyResult(NormalResponseBean result) {
        //result={"code":201}
        if (result != null) {
            // Only code 201 gets a confirmation toast; other codes and a null reply produce
            // nothing visible.
            if (result.getCode() == 201) {
                Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateTrolleyItemResult(NormalResponseBean result) {

    }

    @Override
    public void deleteTrolleyItemResult(NormalResponseBean result) {

    }

    @Override
    public void getTrolleyListResult(TrolleyListResponseBean result) {

    }

    @Override
    public void getTrolleySumResult(NormalResponseBean<TrolleySumResponseBean> result) {

    }

    @Override
    public void getAddCollectionResult(NormalResponseBean result) {
        if (result != null) {
            // On code 201 the icon and flag change at once, and the status is fetched again
            // because only the status reply supplies the collection id that a later delete needs.
            if (result.getCode() == 201) {
                Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                mIvCollect.setImageResource(R.drawable.white_back_collection_pressed);
                mCollectPresenter.getCollectionStatus(ioUtil.getToken(), goodId, 3);
                isCollection = true;

            } else {
                Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void getDeleteCollectionResult(NormalResponseBean result) {
        if (result != null) {
            // Code 203 is the only reply that clears the favourite; any other code leaves the flag
            // and icon as they were.
            if (result.getCode() == 203) {
                isCollection = false;
                Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
                mIvCollect.setImageResource(R.drawable.white_back_collection);
            }
        }
    }

    @Override
    public void getCollectionListResult(UserCollectionListResponseBean result) {

    }

    @Override
    public void getCollectionStatusResult(UserCollectionStatusResponseBean result) {
        if (result != null) {
            // Code 204 marks the good as favourited, and only that branch reads the collection id
            // from getData(). Any other code resets the icon and flag but keeps the old
            // currentCollectionId.
            if (result.getCode() == 204) {
                mIvCollect.setImageResource(R.drawable.white_back_collection_pressed);
                isCollection = true;
                currentCollectionId = result.getData().getCollectId();
            }else{
                mIvCollect.setImageResource(R.drawable.white_back_collection);
                isCollection = false;
            }

        }
    }

    @Override
    public void getDeleteCollectionListResult(NormalResponseBean result) {

    }

    @Override
    public void sentCommentsResult(NormalResponseBean result) {

    }

    @Override
    public void getCommentsListResult(List<ConsultCommentResponseBean> result, int count) {
        // The count is passed even when the returned list is empty; a null list leaves the earlier
        // count in place.
        if (result != null) {
            topFragment.setCommentsCount(count);
        }
    }

    @Override
    public void addOneResult(NormalResponseBean responseBean) {

    }

    /**
     * when activity is in front ground, it will refresh the collection status
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());  //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Rechecked on every resume, so a login finished in a LoginActivity opened from this
        // screen is reflected in the favourite icon on return.
        if (ioUtil.getLoginStatus().equals("true")) {
            mCollectPresenter.getCollectionStatus(ioUtil.getToken(), goodId, 3);
        }
        mMask.setVisibility(View.GONE);
    }

    /**
     * when activity is in back ground, it will show the mask
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        // Shown while the activity is paused; onResume hides it again.
        mMask.setVisibility(View.VISIBLE);
    }

    /**
     * callback of starting activity
     * 1. cart add to trolley
     * 2. purchase right now
     * 3. other results, including share
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PLog.e(this.getClass(), "request code = " + requestCode + " result code = " + resultCode);

        if (requestCode == REQUEST_ADD2TROLLEY) {
            // Missing extras default to 0, which the checks below report as no quantity or no
            // spec.
            chosedNum = data.getIntExtra("chosedNum", 0);
            chosedSkuId = data.getLongExtra("chosedSkuId", 0);

            // Quantity is checked before spec, so a result missing both shows only the quantity
            // message.
            if (chosedNum == 0) {
                Toast.makeText(mContext, "请选择数量", Toast.LENGTH_SHORT).show();
            } else if (chosedSkuId == 0) {
                Toast.makeText(mContext, "请选择规格", Toast.LENGTH_SHORT).show();
            } else {
                // skulist is set only by getGoodStacks; before stock data has arrived it is empty
                // and nothing matches.
                for (int i = 0; i < skulist.size(); i++) {
                    // The first matching SKU updates the top fragment's selection. The purchase
                    // clicks later send that selection back to the chooser as its preselection, so
                    // the chooser reopens with the last choice.
                    if (chosedSkuId == skulist.get(i).getSkuId()) {
                        topFragment.setChosedSku(skulist.get(i).getSkuGague(), chosedNum);
                        topFragment.setChosedNum(chosedNum);
                        topFragment.setChosedSkuId(chosedSkuId);
                        break;
                    }
                }

            // resultCode 0 is RESULT_CANCELED, so a cancelled chooser still updates the shown
            // selection but adds nothing. For example, num 2 and sku 15 with RESULT_OK sends one
            // trolley request for 2 of sku 15.
            if (resultCode != 0) {
                //cart add to trolley
                TrolleyRequestBean trb = new TrolleyRequestBean();
                trb.setNum(chosedNum);
                trb.setSkuId(chosedSkuId);
                mTrolleyPresenter.addGoodsToTrolley(ioUtil.getToken(), trb);
            }

        }
        } else if (requestCode == REQUEST_BUYRIGHTNOW) {
            // These locals shadow the fields, so buying does not change chosedNum or chosedSkuId
            // for the add-to-trolley path.
            long chosedSkuId = data.getLongExtra("chosedSkuId", 0);
            int chosedNum = data.getIntExtra("chosedNum", 0);
            PLog.e(this.getClass(),"buy it right now \n" +
                    "chosedSkuId = " + chosedSkuId + "\n" +
                    "chosedNum = " + chosedNum);
            for (int i = 0; i < skulist.size(); i++) {
                if (chosedSkuId == skulist.get(i).getSkuId()) {
                    topFragment.setChosedSku(skulist.get(i).getSkuGague(), chosedNum);
                    topFragment.setChosedNum(chosedNum);
                    topFragment.setChosedSkuId(chosedSkuId);
                    break;
                }
            }

            // Builds a one-item order list shaped like a trolley entry: marked chosen, holding the
            // good, the SKU model and a trolley model carrying the quantity. It is passed to
            // GenerateOrderActivity as Gson JSON, with buyRightNow set to true.
            if (resultCode != 0) {
                Intent intent = new Intent();
                intent.setClass(mContext, GenerateOrderActivity.class);
                List<TrolleyDetailResponseBean> mlist = new ArrayList<>();
                TrolleyDetailResponseBean model = new TrolleyDetailResponseBean();
                model.setChoosed(true);
                model.setGoodsModel(bean);
                // Reads the top fragment's selection just set by the loop. If no SKU matched, it
                // returns whatever the fragment held before.
                model.setSkuModel(topFragment.getChosedSkuModel());
                TrolleyResponseBean carModel = new TrolleyResponseBean();
                carModel.setNum(chosedNum);
                model.setCarModel(carModel);

                mlist.add(model);
                Gson gson = new Gson();
                String chosedBean = gson.toJson(mlist);
                intent.putExtra("choosedBean",chosedBean);
                intent.putExtra("buyRightNow",true);
                startActivity(intent);
            }
        } else {
            // Handles every other request code, including share-app results. Any exception here,
            // for example from a null data intent, is only logged.
            try {
                long chosedSkuId = data.getLongExtra("chosedSkuId", 0);
                int chosedNum = data.getIntExtra("chosedNum", 0);
                int choseOption = data.getIntExtra("isAdd2Trolley", 0); //1 - add2Trolley ;2-purchase right now
                PLog.e(this.getClass(), "chosedSkuId = " + chosedSkuId + "\n" +
                        "chosedNum = " + chosedNum + "\n" +
                        "choseOption = " + choseOption);
                // SKU id 0 skips the purchase handling entirely, but the share forwarding below
                // still runs.
                if (chosedSkuId != 0) {  //selected sku
                    for (int i = 0; i < skulist.size(); i++) {
                        if (chosedSkuId == skulist.get(i).getSkuId()) {
                            topFragment.setChosedSku(skulist.get(i).getSkuGague(), chosedNum);
                            topFragment.setChosedNum(chosedNum);
                            topFragment.setChosedSkuId(chosedSkuId);
                            break;
                        }
                    }
                    if (choseOption == 1) {
                        //cart add to trolley
                        TrolleyRequestBean trb = new TrolleyRequestBean();
                        trb.setNum(chosedNum);
                        trb.setSkuId(chosedSkuId);
                        mTrolleyPresenter.addGoodsToTrolley(ioUtil.getToken(), trb);
                    } else if (choseOption == 2) {
                        //purchase right now
                        TrolleyDetailResponseBean model = new TrolleyDetailResponseBean();
                        model.setChoosed(true);
                        model.setGoodsModel(bean);
                        model.setSkuModel(topFragment.getChosedSkuModel());
                        TrolleyResponseBean carModel = new TrolleyResponseBean();
                        carModel.setNum(chosedNum);
                        model.setCarModel(carModel);
                        List<TrolleyDetailResponseBean> mlist = new ArrayList<>();
                        mlist.add(model);
                        Gson gson = new Gson();
                        String chosedBean = gson.toJson(mlist);
                        Intent intent = new Intent();
                        intent.setClass(mContext, GenerateOrderActivity.class);
                        intent.putExtra("choosedBean", chosedBean);
                        intent.putExtra("buyRightNow",true);
                        startActivity(intent);
                    }
                }
                // Always forwarded so the share library can deliver its result to the listener set
                // in forward(). It runs after any trolley or order action started above.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

            } catch (Exception e) {
                PLog.e(this.getClass(), "onActiviyResult error = " + e.toString());
            }
        }
    }

    /**
     * A logged-out tap opens login and keeps no pending action, so after logging in the user must
     * tap again.
     */
    protected class Add2TrolleyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!ioUtil.getLoginStatus().equals("true")) {
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
            } else if (bean != null) {
                Gson gson = new Gson();
                // The chooser receives the whole SKU list as JSON together with the current
                // selection. selectType 2 marks add-to-trolley. Before the detail has loaded the
                // tap does nothing, and skulist may still be empty.
                String skujson = gson.toJson(skulist);
                //2 represents used by addToTrolley method
                Intent intent = new Intent(mContext, GoodStackChooseActivity.class);
                intent.putExtra("skujson", skujson);
                intent.putExtra("picUrl", bean.getHotPic());
                // The current selection is passed as the preselection, taken from the top fragment
                // rather than from the chosedSkuId field.
                intent.putExtra("skuId", topFragment.getChoosedSkuId());
                intent.putExtra("number", topFragment.getChosedNum());
                intent.putExtra("selectType", 2);
                startActivityForResult(intent, REQUEST_ADD2TROLLEY);
            }
        }
    }

    /**
     * Same flow as Add2TrolleyClick but marked with selectType 3 and REQUEST_BUYRIGHTNOW, so the
     * chooser's result leads to the order screen instead of a trolley request.
     */
    protected class BuyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!ioUtil.getLoginStatus().equals("true")) {
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
            } else if (bean != null) {
                Gson gson = new Gson();
                String skujson = gson.toJson(skulist);
                //3 represents used by BuyRightNow method
                Intent intent = new Intent(mContext, GoodStackChooseActivity.class);
                intent.putExtra("skujson", skujson);
                intent.putExtra("picUrl", bean.getHotPic());
                intent.putExtra("skuId", topFragment.getChoosedSkuId());
                intent.putExtra("number", topFragment.getChosedNum());
                intent.putExtra("selectType", 3);
                startActivityForResult(intent, REQUEST_BUYRIGHTNOW);
            }
        }
    }

    protected class CustomPhoneClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The dialog is not cancelable, so only its two buttons close it.
            Dialog alertDialog = new AlertDialog.Builder(GoodDetailActivity.this).
                    setTitle("拨打400-555-0100？").
                    setIcon(R.mipmap.ic_launcher).
                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // If CALL_PHONE is not granted, this tap only requests it; the call
                            // intent is started only when the permission is already held.
                            if (ContextCompat.checkSelfPermission(GoodDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(GoodDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE},MY_PERMISSIONS_REQUEST_CALL_PHONE);
                            } else {
                                // ACTION_CALL places the call directly, without a dialer
                                // confirmation step, which is why the CALL_PHONE check above is
                                // needed.
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                Uri data = Uri.parse("tel:" + "400-555-0100");
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }
                    }).
                    setCancelable(false).
                    create();
            alertDialog.show();

        }
    }

    /**
     * Request code passed with the CALL_PHONE permission request, so a permission callback can
     * tell that request apart.
     */
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

}
