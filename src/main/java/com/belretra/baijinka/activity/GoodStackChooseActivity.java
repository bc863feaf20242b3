/*
 * Presents a bottom panel for choosing one SKU of a product and a quantity, then hands the choice
 * back to the caller as an activity result. getExtra reads the SKU list, picture URL, mode,
 * preselected SKU id and quantity from intent extras. initView fills price and stock, picks which
 * buttons to show and slides the panel up; initStacks builds the tag cloud and restores the
 * preselected SKU. chosedSkuId, chosedNum and skuAmount hold the selection and are updated by tag
 * clicks and the plus/minus buttons. Each exit puts these plus an isAdd2Trolley code into the
 * result before sliding down, and the activity finishes when that animation ends.
 */
package com.belretra.baijinka.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.net.response.GoodStacksResponseBean;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.SystemBarTintManager;
import com.belretra.baijinka.view.cloudtag.TagBaseAdapter;
import com.belretra.baijinka.view.cloudtag.TagCloudLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择规格界面
 */
public class GoodStackChooseActivity extends Activity {

    /**
     * Filled once in getExtra. Its index order is also the tag order in the cloud, so a tag
     * position is a list index.
     */
    private List<GoodStacksResponseBean> skulist;

    private RelativeLayout mRlOutside;
    private LinearLayout mLlContent;
    private ImageView mIvPic;
    private TextView mTvPrice;
    private TextView mTvStackNumber;
    private TextView mTvChosedSku;
    private ImageView mIvClose;
    private TagCloudLayout mTagStack;
    private ImageView mIvMin;
    private ImageView mIvPlus;
    private TextView mTvStackCount;
    private TextView mAdd2Trolley;
    private TextView mBuyNow;
    private TagBaseAdapter mAdapter;
    private TextView mConfirm;

    /**
     * 1 shows the add-to-trolley and buy-now buttons; any other value, including the default 0,
     * shows only the confirm button.
     */
    private int selectType = 0;
    private String picUrl = "";
    public int chosedNum = 1;
    /**
     * The SKU id returned to the caller. initStacks replaces it with the first SKU's id when it
     * matches no entry in the list.
     */
    public long chosedSkuId = 0;
    /**
     * Stock of the SKU on display. It is the upper bound the plus button enforces on chosedNum.
     */
    private long skuAmount = 1;
    /**
     * Values sent as the "isAdd2Trolley" extra: CANCEL 0 on every cancel path, ADD2TROllEY 1 for
     * confirm and add-to-trolley, and BUY 2 for buy now.
     */
    private int CANCEL = 0;
    private int BUY = 2;
    private int ADD2TROllEY = 1;

    /**
     * Application context. It is used for toasts and dip-to-pixel conversion, which need no
     * activity.
     */
    private Context mContext;
    private IOUtil ioUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_stack_choose);
        getExtra();
        initView();
        setListener();
        initData();
    }




    /**
     * Sets the status bar colour for any activity. It switches on translucent status first on
     * KitKat and later, then lets SystemBarTintManager draw the colour behind the bar.
     */
    public static void setStatusBarTint(Activity activity, int color) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);//通知栏所需颜色
    }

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

    private void getExtra() {
        // The list is created before parsing, so skulist is never null.
        skulist = new ArrayList<>();
        String skuJsonList = getIntent().getStringExtra("skujson");
        Gson gson = new Gson();
        Type type = new TypeToken<List<GoodStacksResponseBean>>() {
        }.getType();
        List<GoodStacksResponseBean> result = gson.fromJson(skuJsonList, type);
        // The "skujson" extra is expected to hold a JSON array of SKU objects.
        skulist.addAll(result);
        picUrl = getIntent().getStringExtra("picUrl");
        selectType = getIntent().getIntExtra("selectType", 0);
        chosedSkuId = getIntent().getLongExtra("skuId", 0);
        // Defaults to 1 when the caller passes no quantity.
        chosedNum = getIntent().getIntExtra("number", 1);
        mContext = getApplicationContext();
        ioUtil = IOUtil.getInstance(this);
    }


    private void initView() {

        mRlOutside = (RelativeLayout) findViewById(R.id.good_stack_choose_content_outside_ll);
        mLlContent = (LinearLayout) findViewById(R.id.good_stack_choose_content_ll);
        // Kept hidden until transform makes it visible, so the panel does not appear in place
        // before it slides in.
        mLlContent.setVisibility(View.GONE);
        mIvPic = (ImageView) findViewById(R.id.good_stack_choose_iv);
        mTvPrice = (TextView) findViewById(R.id.good_stack_choose_amount_price_tv);
        mTvStackNumber = (TextView) findViewById(R.id.good_stack_choose_amount_stack_tv);
        mTvChosedSku = (TextView) findViewById(R.id.good_stack_choose_chosed_tag_tv);
        mIvClose = (ImageView) findViewById(R.id.good_stack_choose_close_tv);
        mTagStack = (TagCloudLayout) findViewById(R.id.stack_choose_test_cloud_tag_container);
        mIvMin = (ImageView) findViewById(R.id.good_stack_choose_min_iv);
        mIvPlus = (ImageView) findViewById(R.id.good_stack_choose_plus_iv);
        mTvStackCount = (TextView) findViewById(R.id.stack_choose_number);
        mAdd2Trolley = (TextView) findViewById(R.id.stack_choose_add_2_trolley_tv);
        mBuyNow = (TextView) findViewById(R.id.stack_choose_buy_right_now_tv);
        mConfirm = (TextView) findViewById(R.id.good_stack_choose_confirm_tv);

        // Two fixed decimals with at least one integer digit: a price of 12.5 shows as "12.50",
        // and 0.5 as "0.50".
        final DecimalFormat df = new DecimalFormat("###0.00");
        ImageLoader.getInstance().displayImage(picUrl, mIvPic);
        if (skulist.size() != 0) {
            mTvPrice.setText("￥ " + df.format(skulist.get(0).getSkuPrice()));
            mTvStackNumber.setText("限量 " + String.valueOf(skulist.get(0).getStockNumber()) + " 件");
            // The first SKU sets the stock limit until initStacks or a tag click picks another.
            skuAmount = skulist.get(0).getStockNumber();
            mTvChosedSku.setText(skulist.get(0).getSkuGague());

        } else {
            // With no SKUs, the price is blanked and the stock and chosen-SKU views keep their
            // layout text.
            mTvPrice.setText("");
        }

        if (selectType == 1) {
            mConfirm.setVisibility(View.GONE);
            mAdd2Trolley.setVisibility(View.VISIBLE);
            mBuyNow.setVisibility(View.VISIBLE);
        } else {
            mConfirm.setVisibility(View.VISIBLE);
            mAdd2Trolley.setVisibility(View.GONE);
            mBuyNow.setVisibility(View.GONE);
        }

        initStacks();
        // The panel slides in from 430 dp below its resting place. Every slide-down uses the same
        // distance.
        transform(mLlContent, DensityUtil.dip2px(this, 430));


    }

    /**
     * 面板从下方滑入
     */
    public void transform(LinearLayout linearLayout, int length) {
        linearLayout.setVisibility(View.VISIBLE);

        // The Y offset runs from length down to 0, so the panel moves up into place over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, length, 0);
        translateAnimation.setDuration(300);
        // Keeps the panel at the animation's end position instead of snapping back.
        translateAnimation.setFillAfter(true);
        linearLayout.startAnimation(translateAnimation);


    }

    /**
     * 面板向下滑出，结束后关闭界面
     */
    public void transformDown(LinearLayout linearLayout, int length) {
        linearLayout.setVisibility(View.VISIBLE);
        // The Y offset runs from 0 to length, so the panel drops out of view in 100 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, length);
        translateAnimation.setDuration(100);
        translateAnimation.setFillAfter(true);
        linearLayout.startAnimation(translateAnimation);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity finishes only here, after the slide-down. Each caller must call
                // setResult before starting this animation so the caller receives the choice.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void initStacks() {
        final DecimalFormat df = new DecimalFormat("###0.00");
        List<String> tagList = new ArrayList<>();
        for (int i = 0; i < skulist.size(); i++) {
            tagList.add(skulist.get(i).getSkuGague());
        }
        mAdapter = new TagBaseAdapter(GoodStackChooseActivity.this, tagList);
        mTagStack.setAdapter(mAdapter);
        mTagStack.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                mTvPrice.setText("￥ " + df.format(skulist.get(position).getSkuPrice()));
                mTvStackNumber.setText("限量 " + String.valueOf(skulist.get(position).getStockNumber()) + " 件");
                skuAmount = skulist.get(position).getStockNumber();
                mTvChosedSku.setText(skulist.get(position).getSkuGague());
                mAdapter.chooseTag(position);
                chosedSkuId = skulist.get(position).getSkuId();

            }
        });

        // Confirm returns the choice without a login check and reports code 1, the same code as
        // add-to-trolley.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("chosedSkuId", chosedSkuId);
                intent.putExtra("chosedNum", chosedNum);
                intent.putExtra("isAdd2Trolley", ADD2TROllEY);
                setResult(RESULT_OK, intent);
                transformDown(mLlContent, DensityUtil.dip2px(mContext, 430));
            }
        });

        mAdd2Trolley.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, no result is set and the panel stays open while the login
                // screen opens.
                if (valuationLoginStatus()) {
                    Intent intent = new Intent();
                    intent.putExtra("chosedSkuId", chosedSkuId);
                    intent.putExtra("chosedNum", chosedNum);
                    intent.putExtra("isAdd2Trolley", ADD2TROllEY);
                    setResult(RESULT_OK, intent);
                    transformDown(mLlContent, DensityUtil.dip2px(mContext, 430));

                }
            }
        });
        mBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valuationLoginStatus()) {
                    Intent intent = new Intent();
                    intent.putExtra("chosedSkuId", chosedSkuId);
                    intent.putExtra("chosedNum", chosedNum);
                    // Buy now is the only path that reports code 2.
                    intent.putExtra("isAdd2Trolley", BUY);
                    setResult(RESULT_OK, intent);
                    transformDown(mLlContent, DensityUtil.dip2px(mContext, 430));

                }
            }
        });

        if (skulist.size() != 0) {
            // The first tag is highlighted by default. The loop below moves the highlight if the
            // preselected id matches another SKU.
            mAdapter.chooseTag(0);
        }
        // When skuId matches no SKU, chosedSkuId is set to the first SKU, which is shown as
        // chosen.
        boolean skuFound = false;
        for (int i = 0; i < skulist.size(); i++) {
            if (chosedSkuId == skulist.get(i).getSkuId()) {
                mAdapter.chooseTag(i);
                mTvPrice.setText("￥ " + df.format(skulist.get(i).getSkuPrice()));
                mTvStackNumber.setText("限量 " + String.valueOf(skulist.get(i).getStockNumber()) + " 件");
                skuAmount = skulist.get(i).getStockNumber();
                mTvChosedSku.setText(skulist.get(i).getSkuGague());
                skuFound = true;
                break;
            }
        }
        if (!skuFound && skulist.size() != 0) {
            chosedSkuId = skulist.get(0).getSkuId();
        }
        // A quantity of 0 leaves the count view showing its layout text.
        if (chosedNum != 0) {
            mTvStackCount.setText(String.valueOf(chosedNum));
        }

    }

    private void setListener() {
        // Tapping outside the panel cancels: RESULT_CANCELED with code 0, carrying the current
        // selection.
        mRlOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("chosedSkuId", chosedSkuId);
                intent.putExtra("chosedNum", chosedNum);
                intent.putExtra("isAdd2Trolley", CANCEL);
                setResult(RESULT_CANCELED, intent);
                transformDown(mLlContent, DensityUtil.dip2px(mContext, 430));
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("chosedSkuId", chosedSkuId);
                intent.putExtra("chosedNum", chosedNum);
                intent.putExtra("isAdd2Trolley", CANCEL);
                setResult(RESULT_CANCELED, intent);
                transformDown(mLlContent, DensityUtil.dip2px(mContext, 430));
            }
        });

        mIvMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity cannot go below 1. At 2 it drops to 1; at 1 the toast is shown
                // instead.
                if (chosedNum < 2) {
                    Toast.makeText(mContext, "数量不能小于1", Toast.LENGTH_SHORT).show();
                } else {
                    chosedNum--;
                    mTvStackCount.setText(String.valueOf(chosedNum));
                }
            }
        });
        mIvPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With skuAmount 3, presses raise the quantity 1 to 2 to 3, then the toast appears
                // and the count stays at 3.
                if (chosedNum >= skuAmount) {
                    Toast.makeText(mContext, "只有这么多了", Toast.LENGTH_SHORT).show();
                } else {
                    chosedNum++;
                    mTvStackCount.setText(String.valueOf(chosedNum));
                }
            }
        });


    }

    private void initData() {

    }

    @Override
    public void onBackPressed() {
        // Back acts like the close button. super is not called, so the activity finishes when the
        // slide-down animation ends rather than at once.
        Intent intent = new Intent();
        intent.putExtra("chosedSkuId", chosedSkuId);
        intent.putExtra("chosedNum", chosedNum);
        intent.putExtra("isAdd2Trolley", CANCEL);
        setResult(RESULT_CANCELED, intent);
        transformDown(mLlContent, DensityUtil.dip2px(mContext, 430));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The page start and page end events in onPause use the same class simple name, so the two
        // records pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * 判断登录状态，未登录时跳转登录界面
     *
     * @return 已登录返回 true
     */
    private boolean valuationLoginStatus() {
        PLog.e(getClass(), "ioUtil.getLoginStatus()=" + ioUtil.getLoginStatus());
        boolean status = false;
        // Only the exact string "false" counts as logged out; any other value returns true. The
        // login screen is opened with "fromActivity" set to 0.
        if (ioUtil.getLoginStatus().equals("false")) {
            Intent backToLoginIntent = new Intent();
            backToLoginIntent.setClass(GoodStackChooseActivity.this, LoginActivity.class);
            backToLoginIntent.putExtra("fromActivity", 0);
            startActivity(backToLoginIntent);
        } else {
            status = true;
        }
        return status;
    }
}
