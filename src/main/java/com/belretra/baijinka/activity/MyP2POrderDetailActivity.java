/*
 * Shows one store-product order, loaded by its id and the session token, and lets the user pay,
 * cancel or delete it, call the order's phone number, and redeem the order's tickets. The flow is
 * driven by results from the presenters: onResume requests the detail, getOrderDetailResult stores
 * it in bean, and initData redraws the screen for the order's status. Status 0 starts a payment
 * countdown and shows the pay bar, statuses 1 and 2 fetch the ticket list, and status 3 offers
 * deletion. Redeeming tickets goes through two dialogs: a list of unused tickets to choose from,
 * then a captcha dialog that sends the chosen ids and a 4-digit code.
 */
package com.belretra.baijinka.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.ProductTicketAdapter;
import com.belretra.baijinka.adapter.UseableProductTicketAdapter;
import com.belretra.baijinka.entity.UseableProductTicketResponseBean;
import com.belretra.baijinka.net.presenter.LocalStoreProductOrderPresenter;
import com.belretra.baijinka.net.presenter.ProductTicketPresenter;
import com.belretra.baijinka.net.response.LocalStoreProductOrderDetailResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductOrderListResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.ProductTicketResponseBean;
import com.belretra.baijinka.net.view.LocalStoreProductOrderView;
import com.belretra.baijinka.net.view.ProductTicketView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the callback target for both presenters, which pass it to their constructors in
 * getExtra; every request made here returns through one of the result methods below.
 */
public class MyP2POrderDetailActivity extends BaseActivity implements LocalStoreProductOrderView,ProductTicketView {

    private RelativeLayout mReturn;
    private TextView mTitle;

    // 倒计时
    private RelativeLayout mCountDownRl;
    private TextView mCountDownTv;

    private TextView mOrderId; // 订单编号
    private TextView mOrderCreateTime; // 订单创建时间
    private TextView mOrderStatus; // 订单状态
    private TextView mOrderOperate; // 操作按钮

    //优惠券
    private RelativeLayout mCouponRl;
    private TextView mCouponLimit;
    private ListView mCouponList;
    private TextView mCouponUseBtn;

    //产品简介
    private LinearLayout mProductLl;
    private ImageView mProductPic;
    private TextView mProductTitle;
    private RelativeLayout mProductPhone;

    //商品信息
    private TextView mBuyerName; // 购买者姓名
    private TextView mBuyerPhone; // 购买者电话
    private TextView mBuyerCount; // 购买者数量
    private TextView mWholePrice; // 总价
    private TextView mRealPay; // 实付款

    // 确定支付
    private RelativeLayout mConfirmRl; // rl
    private TextView mConfirmWholePrice; // 总价
    private TextView mConfirmTv; // 确认支付

    /**
     * Formats with at least one integer digit and exactly two decimals, so 1234.5 becomes
     * "1234.50" and 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("###0.00");
    /**
     * Holds the latest order detail and stays null until the first successful detail result; the
     * click handlers for the product row and the phone return early while it is null.
     */
    private LocalStoreProductOrderDetailResponseBean bean; // 网络

    // 联系人
    private TextView mOrderConnectName;

    // 限定卡
    private String payCardLimited;

    // 判断用户是从哪里进入订单详情页的
    private boolean gotoPay;
    /**
     * Read from the "id" extra and defaults to 0; it is sent with every detail, cancel, delete and
     * ticket request and passed to the payment screen as "itemId".
     */
    private long orderId;
    /**
     * Copied from bean in initData; the operate button's click handler branches on it, so the
     * button's action always follows the most recently loaded status.
     */
    private int status;

    // 订单的倒计时
    private CountDownTimer payTimeRestTimer;
    /**
     * Remaining payment seconds shown by the countdown; onTick lowers it by one on each tick,
     * separately from the timer's own millisUntilFinished.
     */
    private long countDownTime;

    private LocalStoreProductOrderPresenter mPresenter;
    private ProductTicketPresenter mProductTicketsPresenter;

    /**
     * Seconds left before the captcha button can be pressed again; set to 60 by startCountDown and
     * lowered by countDown.
     */
    private int count;

    // 优惠券列表
    private ListView mUseableList;

    // 验证码dialog
    private AlertDialog alertDialogCaptcha;
    /**
     * Only one instance of each dialog is built at a time; the show methods create a new one only
     * when the field is null or the old dialog is no longer showing.
     */
    private AlertDialog alertDialogCouponList;
    private Window windowInputCaptcha;
    private Window windowInputCouponList;


    // 获取集合
    private List<ProductTicketResponseBean> mList;
    /**
     * mList holds every ticket of the order for the on-page list, while mUseableCouponList holds
     * wrappers for the unused ones only, which feed the choice dialog.
     */
    private ProductTicketAdapter mAdapter;
    private List<UseableProductTicketResponseBean> mUseableCouponList;
    private UseableProductTicketAdapter mUseableAdapter;

    // 验证码dialog
    private TextView mVerify;
    private EditText mCaptcha;
    private ImageView mCaptchaClose;
    private TextView mCaptchaAttention;
    private TextView mCaptchaBtn;
    private TextView mUseBtn;
    private ImageView mUseClose;

    /**
     * Drives the captcha resend countdown; startCountDown cancels any previous timer before
     * replacing it so two timers never tick together.
     */
    private Timer timer;
    private SpannableString content;
    /**
     * Bound to the main looper so that work posted from the Timer thread can update views.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_p2_porder_detail);

        // getExtra must run before initView, because initView binds mAdapter, which getExtra
        // creates, to the on-page ticket list.
        getExtra();
        initView();
        setListener();
    }

    private void getExtra() {
        // When true the payment screen is opened at once, before this screen has loaded anything;
        // when the user returns, onResume loads the order detail.
        gotoPay = getIntent().getBooleanExtra("gotoPay", false);
        orderId = getIntent().getLongExtra("id", 0);
        payCardLimited = getIntent().getStringExtra("payCardLimited");

        if (gotoPay) {
            // Uses the same extras as the confirm button below, so both routes open the payment
            // screen in the same mode for this order.
            Intent intent = new Intent(mContext, BankCardManagementActivity.class);
            intent.putExtra("isChooseCard", true);
            intent.putExtra("isPay", true); // 判断是从哪里进入的，是否是p2p支付
            intent.putExtra("itemId", orderId);
            intent.putExtra("payGood", true);
            intent.putExtra("payState", 3);
            intent.putExtra("payCardLimited", payCardLimited);

            startActivity(intent);
        }

        handler = new Handler(Looper.getMainLooper());
        mPresenter = new LocalStoreProductOrderPresenter(this);
        mProductTicketsPresenter = new ProductTicketPresenter(this);

        mList = new ArrayList<>();
        mUseableCouponList = new ArrayList<>();

        // Both adapters wrap the list objects created just above; later updates clear and refill
        // those same lists rather than replacing them, so the adapters keep seeing the current
        // data.
        mAdapter = new ProductTicketAdapter(mContext, mList);
        mUseableAdapter = new UseableProductTicketAdapter(mContext, mUseableCouponList);
    }

    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("订单详情");

        mCountDownRl = (RelativeLayout) findViewById(R.id.my_p2p_order_count_down_rl);
        mCountDownTv = (TextView) findViewById(R.id.my_p2p_order_count_down_tv);

        mOrderId = (TextView) findViewById(R.id.my_p2p_order_id_tv);
        mOrderCreateTime = (TextView) findViewById(R.id.my_p2p_order_createtime_tv);
        mOrderStatus = (TextView) findViewById(R.id.my_p2p_order_status_tv);
        mOrderOperate = (TextView) findViewById(R.id.my_p2p_order_operate_tv);

        //优惠券
        mCouponRl = (RelativeLayout) findViewById(R.id.my_p2p_order_coupon_rl);
        mCouponLimit = (TextView) findViewById(R.id.my_p2p_order_limited_time);
        mCouponList = (ListView) findViewById(R.id.my_p2p_order_coupon_list_lv);
        mCouponUseBtn = (TextView) findViewById(R.id.my_p2p_order_use_coupon_tv);

        // The on-page list is bound here once; the useable-ticket adapter is bound only when its
        // dialog is built.
        mCouponList.setAdapter(mAdapter);

        //产品简介
        mProductLl = (LinearLayout) findViewById(R.id.my_p2p_order_product_ll);
        mProductPic = (ImageView) findViewById(R.id.my_p2p_order_product_pic_iv);
        mProductTitle = (TextView) findViewById(R.id.my_p2p_order_product_title_tv);
        mProductPhone = (RelativeLayout) findViewById(R.id.my_p2p_order_product_phone_tv);

        //商品信息
        mBuyerName = (TextView) findViewById(R.id.my_p2p_order_buyer_name_tv);
        mBuyerPhone = (TextView) findViewById(R.id.my_p2p_order_buyer_phone_tv);
        mBuyerCount = (TextView) findViewById(R.id.my_p2p_order_buyer_count_tv);
        mWholePrice = (TextView) findViewById(R.id.my_p2p_order_whole_price_tv);
        mRealPay = (TextView) findViewById(R.id.my_p2p_order_real_pay_tv);

        // 确定支付
        mConfirmRl = (RelativeLayout) findViewById(R.id.my_p2p_order_detail_pay_rl);
        mConfirmWholePrice = (TextView) findViewById(R.id.my_p2p_order_detail_whole_price_tv);
        mConfirmTv = (TextView) findViewById(R.id.my_p2p_order_detail_confirm_tv);

        // 联系人
        mOrderConnectName = (TextView) findViewById(R.id.my_p2p_order_connect_name_tv);
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only statuses 0 and 3 have an action; for any other value a click does nothing, and
        // initData hides the button for statuses 1 and 2.
        mOrderOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case 0:
                        // 取消订单
                        Dialog alertCancelDialog = new android.support.v7.app.AlertDialog.Builder(MyP2POrderDetailActivity.this)
                                .setTitle("取消订单")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage("确认取消订单？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The reply arrives in getCancelOrderResult, which reloads
                                        // the detail on success so the page redraws as cancelled.
                                        mPresenter.cancelProductOrderById(orderId, ioUtil.getToken());
                                    }
                                })
                                .setCancelable(false)
                                .create();
                        alertCancelDialog.show();
                        break;

                    case 3:
                        // 删除订单
                        Dialog alertDeleteDialog = new android.support.v7.app.AlertDialog.Builder(MyP2POrderDetailActivity.this)
                                .setTitle("删除")
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage("确认删除？")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The reply arrives in getDeleteOrderResult, which closes
                                        // this screen on success.
                                        mPresenter.deleteProductOrderById(orderId, ioUtil.getToken());
                                    }
                                })
                                .setCancelable(false)
                                .create();
                        alertDeleteDialog.show();
                        break;
                }
            }
        });

        mProductLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the product's detail page using the product id from the loaded order.
                Intent intent = new Intent(mContext, LocalStoreProductDetailActivity.class);
                if (bean == null) {
                    return;
                }
                intent.putExtra("id", bean.getProductId());
                startActivity(intent);
            }
        });

        mProductPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telPhone();
            }
        });

        mCouponUseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponListDialog();
            }
        });

        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens bank-card selection in payment mode; payCardLimited here holds the value
                // initData copied from the product once the detail has loaded.
                Intent intent = new Intent(mContext, BankCardManagementActivity.class);
                intent.putExtra("isChooseCard", true);
                intent.putExtra("isPay", true); // 判断是从哪里进入的，是否是p2p支付
                intent.putExtra("itemId", orderId);
                intent.putExtra("payGood", true);
                intent.putExtra("payState", 3);
                intent.putExtra("payCardLimited", payCardLimited);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call leads to getOrderDetailResult and then initData, which redraws the whole page; it
     * runs on every onResume and after a successful cancel.
     */
    private void getData() {
        mPresenter.getProductDetailById(orderId, ioUtil.getToken());
    }

    private void initData() {
        // The status must be stored before the switch below and before any click, since the
        // operate button reads this field.
        status = bean.getStatus();

        mOrderId.setText(bean.getNumber());
        // createTime is in seconds, so it is scaled to milliseconds before formatting.
        mOrderCreateTime.setText(DateUtils.timeStampToStr(bean.getCreateTime() * 1000L));
        ImageLoader.getInstance().displayImage(bean.getProductModel().getPic(), mProductPic);
        mProductTitle.setText(bean.getProductModel().getTitle());

        mBuyerName.setText(bean.getUserName());
        mBuyerPhone.setText(bean.getPhone());
        mBuyerCount.setText("" + bean.getCount());
        // The same sum price fills the total, the amount paid and the pay bar; no ticket discount
        // is applied on this page.
        mWholePrice.setText("￥ " + df.format(bean.getSumPrice()));

        mConfirmWholePrice.setText(df.format(bean.getSumPrice()));
        mRealPay.setText("￥ " + df.format(bean.getSumPrice()));

        // 联系人
        mOrderConnectName.setText(bean.getProductModel().getConnectName());

        // Replaces the value from the intent with the product's own value, which the confirm
        // button then passes on.
        payCardLimited = bean.getProductModel().getOriented();

        // Any timer that is already running is cancelled first, whatever the new status. initData
        // runs again on every onResume and after a cancel, so only the newest timer keeps running.
        if (payTimeRestTimer != null)
            payTimeRestTimer.cancel();

        switch (status) {
            case 0: // 待付款
                mOrderStatus.setText("待付款");
                mOrderStatus.setTextColor(getResources().getColor(R.color.black_word));
                mOrderOperate.setVisibility(View.VISIBLE);
                mOrderOperate.setText("取消订单");
                mOrderOperate.setBackgroundResource(R.color.gray_word);

                mCouponRl.setVisibility(View.GONE);
                mConfirmRl.setVisibility(View.VISIBLE);

                // 订单创建后有30分钟（1800秒）的支付时间
                mCountDownRl.setVisibility(View.VISIBLE);
                // Remaining seconds are 1800 minus the time elapsed since creation, both in
                // seconds; for an order created at 1000 and viewed at 1600 this gives 1800 - 1600
                // + 1000 = 1200 seconds, shown through getMinutesTime.
                mCountDownTv.setText("剩余支付时间 " + DateUtils.getMinutesTime(1800L - DateUtils.getUnixStamp() + bean.getCreateTime()));

                countDownTime = 1800L - DateUtils.getUnixStamp() + bean.getCreateTime();

                // The timer runs for the same remaining time in milliseconds (1,200,000 in the
                // example above) and ticks each second.
                payTimeRestTimer = new CountDownTimer(
                        (1800L - DateUtils.getUnixStamp() + bean.getCreateTime()) * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick lowers the stored seconds and redraws the label; the text
                        // updates only on ticks, not from millisUntilFinished.
                        countDownTime--;
                        mCountDownTv.setText("剩余支付时间 " + DateUtils.getMinutesTime(countDownTime));
                    }

                    @Override
                    public void onFinish() {
                        // When the time runs out the label is hidden, a notice is shown and the
                        // screen closes without another request.
                        mCountDownTv.setVisibility(View.GONE);
                        Toast.makeText(mContext, "订单被取消", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                };
                payTimeRestTimer.start();

                break;

            case 1: // 待使用
                mOrderStatus.setText("待使用");
                mOrderStatus.setTextColor(getResources().getColor(R.color.black_word));
                mOrderOperate.setVisibility(View.GONE);
                mOrderOperate.setText("取消订单");
                mOrderOperate.setBackgroundResource(R.color.gray_word);

                mCouponRl.setVisibility(View.VISIBLE);
                mConfirmRl.setVisibility(View.GONE);

                // Statuses 1 and 2 show the ticket section and request its contents; the reply
                // fills both lists in getProductTicketViewResult.
                mProductTicketsPresenter.getTicketList(orderId, ioUtil.getToken());

                mCountDownRl.setVisibility(View.GONE);

                break;

            case 2: // 已完成
                mOrderStatus.setText("已完成");
                mOrderStatus.setTextColor(getResources().getColor(R.color.black_word));
                mOrderOperate.setVisibility(View.GONE);

                mCouponRl.setVisibility(View.VISIBLE);
                mConfirmRl.setVisibility(View.GONE);

                mProductTicketsPresenter.getTicketList(orderId, ioUtil.getToken());

                mCountDownRl.setVisibility(View.GONE);
                break;

            case 3: // 已取消
                mOrderStatus.setText("已取消");
                mOrderStatus.setTextColor(getResources().getColor(R.color.black_word));
                mOrderOperate.setVisibility(View.VISIBLE);
                mOrderOperate.setText("删除订单");
                mOrderOperate.setBackgroundResource(R.color.gray_word);

                // A cancelled order shows neither tickets nor the pay bar; only the delete action
                // stays available.
                mCouponRl.setVisibility(View.GONE);
                mConfirmRl.setVisibility(View.GONE);

                mCountDownRl.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Left empty; this screen only sends detail, cancel, delete and ticket requests, so no list
     * result is expected here.
     */
    @Override
    public void getOrderListByStatusResult(LocalStoreProductOrderListResponseBean result) {

    }

    @Override
    public void getOrderDetailResult(LocalStoreProductOrderDetailResponseBean result) {
        // A null result means the request failed; the previous bean and screen stay as they were.
        if (result != null) {
            bean = result;
            initData();
        }else {
            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getGenerateOrderResult(NormalResponseBean<LocalStoreProductOrderDetailResponseBean> result) {

    }

    @Override
    public void getCancelOrderResult(NormalResponseBean result) {
        if (result != null) {
            // Only code 203 counts as success here; any other code shows the server's message and
            // leaves the page unchanged.
            if (result.getCode() == 203) {
                Toast.makeText(mContext, "订单已取消", Toast.LENGTH_SHORT).show();
                getData(); //刷新状态
            } else {
                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getDeleteOrderResult(NormalResponseBean result) {
        if (result != null) {
            // Code 203 again marks success; after deletion the screen closes instead of reloading.
            if (result.getCode() == 203) {
                Toast.makeText(mContext, "订单已删除", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getProductTicketViewResult(List<ProductTicketResponseBean> result) {
        if (result != null) {
            // The expiry text is taken from the first ticket only. It is set only when the list
            // holds at least one entry.
            if (!result.isEmpty()) {
                mCouponLimit.setText("(有效期至" + Validator.DateOnly(result.get(0).getTime() * 1000L) + ")");
            }

            // The useable list is rebuilt from scratch on each result, so tickets used since the
            // last load drop out of it.
            mUseableCouponList.clear();

            mList.clear();
            // The on-page list shows every ticket, whatever its status.
            mList.addAll(result);
            mAdapter.notifyDataSetChanged();

            // Only tickets with status 0 become choices, each remembering its position in result;
            // for statuses [1, 0, 0] two wrappers are made, with original indices 1 and 2.
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getStatus() == 0) {
                    UseableProductTicketResponseBean useableBean = new UseableProductTicketResponseBean();
                    ProductTicketResponseBean ticket = result.get(i);

                    useableBean.setBean(ticket);
                    useableBean.setChoosed(false);
                    useableBean.setOriginIndex(i);

                    mUseableCouponList.add(useableBean);
                }
            }
            mUseableAdapter.notifyDataSetChanged();

            // With no unused tickets the use button is greyed and stops accepting clicks, so the
            // choice dialog cannot open.
            if (mUseableCouponList.size() == 0) {
                mCouponUseBtn.setBackgroundResource(R.color.gray_word);
                mCouponUseBtn.setClickable(false);
            }else {
                mCouponUseBtn.setBackgroundResource(R.color.golden_word);
                mCouponUseBtn.setClickable(true);
            }

        }else{
            Toast.makeText(mContext, "网络异常了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void VerifyCaptchaForLocalProductTicketResult(String result) {
        if (result != null) {
            Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void useProductTicketsResult(NormalResponseBean<List<ProductTicketResponseBean>> result) {
        if (result != null) {
            // Code 202 marks success: the ticket list is requested again so used tickets show
            // their new status and leave the choice list.
            if (result.getCode() == 202) {
                Toast.makeText(mContext, "优惠券已使用", Toast.LENGTH_SHORT).show();
                mProductTicketsPresenter.getTicketList(orderId, ioUtil.getToken());
                // The captcha dialog is the one that sent this request, through its verify button,
                // so it is closed here.
                alertDialogCaptcha.dismiss();
            }else {
                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /* 拨号模块
    ---------------------------------------------------*/
    private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private void telPhone() {
        if (bean == null) {
            return;
        }
        // Dials the phone number stored on the order, the same value shown in mBuyerPhone.
        final String phone = bean.getPhone();

        Dialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this) // 对话框，提示用户是否拨号
                .setTitle("拨打" + phone + "？")
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Without CALL_PHONE permission this tap only asks for it and
                                // places no call.
                                if (ContextCompat.checkSelfPermission(MyP2POrderDetailActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(MyP2POrderDetailActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    Uri data = Uri.parse("tel:" + phone);
                                    intent.setData(data);
                                    startActivity(intent);
                                }
                            }
                        }).setCancelable(false).create();
        alertDialog.show();
    }

    /* 验证码模块
    ---------------------------------------------------*/
    public void showCaptchaDialog() {
        // A dialog already on screen is left as it is, so repeated calls neither stack dialogs nor
        // send a second code.
        if (alertDialogCaptcha == null ||
                !alertDialogCaptcha.isShowing()) {
            alertDialogCaptcha = new AlertDialog.Builder(this).create();
            // The dialog is shown before its window content is set, and the views are looked up
            // only after setContentView, since they exist only from then on.
            alertDialogCaptcha.show();
            alertDialogCaptcha.setCanceledOnTouchOutside(false);
            windowInputCaptcha = alertDialogCaptcha.getWindow();
            windowInputCaptcha.setContentView(R.layout.dialog_product_ticket_captcha);
            // Clearing these flags lets the captcha field take focus and bring up the soft
            // keyboard inside an AlertDialog whose content was set on its window.
            windowInputCaptcha.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            windowInputCaptcha.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            mVerify = (TextView) alertDialogCaptcha.findViewById(R.id.dialog_product_ticket_use_tv);
            mCaptcha = (EditText) alertDialogCaptcha.findViewById(R.id.dialog_product_ticket_captcha_input_edittext);
            mCaptchaBtn = (TextView) alertDialogCaptcha.findViewById(R.id.send_captcha_register_textview);
            mCaptchaClose = (ImageView) alertDialogCaptcha.findViewById(R.id.dialog_product_ticket_use_close_iv);
            mCaptchaAttention = (TextView) alertDialogCaptcha.findViewById(R.id.dialog_product_ticket_captcha_attention);

            // Shows the stored phone number from index 7 on, which for an 11-digit number is its
            // last four digits.
            mCaptchaAttention.setText("消费券为您个人私有财产，为了确保安全，需要对您尾号"
                    + ioUtil.getPhone().substring(7) + "的手机进行验证");


            mCaptchaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置按钮为灰色
                    // 并获取验证码
                    mProductTicketsPresenter.getCaptchaForProductTicket(ioUtil.getPhone(),
                            bean.getTitle(), mUseableAdapter.getChoosedIds());
                    // Sending a code also locks the button for 60 seconds, both here and when the
                    // dialog first opens below.
                    startCountDown();
                }
            });

            mCaptchaClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogCaptcha.dismiss();
                }
            });

            mVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field and a code of any length other than 4 are rejected locally;
                    // only a 4-character code is sent with the chosen ticket ids.
                    if (mCaptcha.getText().toString().equals("")) {
                        Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                    }else {
                        if (mCaptcha.getText().toString().length() == 4) {
                            mProductTicketsPresenter.useProductTickets(mUseableAdapter.getChoosedIds(),
                                    mCaptcha.getText().toString(), ioUtil.getToken());
                        }else {
                            Toast.makeText(mContext, "请输入4位验证码", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Opening the dialog sends a code at once for the currently chosen tickets, so the
            // user does not need to press the send button first.
            mProductTicketsPresenter.getCaptchaForProductTicket(ioUtil.getPhone(),
                    bean.getTitle(), mUseableAdapter.getChoosedIds());
            startCountDown();
        }
    }

    public void startCountDown() {
        // Disabling the button at the start blocks a second request during the countdown;
        // countDown enables it again at zero.
        count = 60;
        mCaptchaBtn.setClickable(false);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the update is posted to the
                // main-thread handler before views are touched.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDown();
                    }
                });
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        // A daemon timer does not keep the process alive; delay 0 shows the first value at once
        // and then repeats each second.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }

    private void countDown() {
        // The current value is shown before it is lowered, so the label reads 60 down to 1 over
        // about sixty seconds.
        content = new SpannableString("重发验证码(" + Integer.toString(count--) + ")");
        content.setSpan(null, 0, content.length(), 0);
        mCaptchaBtn.setText(content);
        mCaptchaBtn.setTextColor(getResources().getColor(R.color.white));
        mCaptchaBtn.setBackgroundResource(R.color.gray_word);
        // When count reaches 0, after the label has shown 1, the timer stops and the button
        // returns to its enabled, golden state.
        if (count <= 0) {
            timer.cancel();

            content = new SpannableString("获取验证码");
            content.setSpan(null, 0, content.length(), 0);
            mCaptchaBtn.setText(content);
            mCaptchaBtn.setClickable(true);
            mCaptchaBtn.setTextColor(getResources().getColor(R.color.white));
            mCaptchaBtn.setBackgroundResource(R.color.golden_word);
        }
    }

    /* listview(可用优惠券)模块
    ---------------------------------------------------*/
    public void showCouponListDialog() {
        // Choices are cleared every time, even when the dialog is already showing, so each opening
        // starts with nothing chosen.
        for (int i = 0; i < mUseableCouponList.size(); i++) {
            mUseableCouponList.get(i).setChoosed(false);
        }

        if (alertDialogCouponList == null ||
                !alertDialogCouponList.isShowing()) {
            alertDialogCouponList = new AlertDialog.Builder(this).create();
            alertDialogCouponList.show();
            alertDialogCouponList.setCanceledOnTouchOutside(false);
            windowInputCouponList = alertDialogCouponList.getWindow();
            windowInputCouponList.setContentView(R.layout.dialog_product_ticket_list);
            windowInputCouponList.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            windowInputCouponList.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            WindowManager.LayoutParams lp = windowInputCouponList.getAttributes();
            // The dialog is sized to four fifths of the screen width; on a 1080-pixel-wide screen
            // that is 864 pixels.
            lp.width = DensityUtil.getScreenWidth(mContext) * 4 / 5;
            windowInputCouponList.setAttributes(lp);

            mUseBtn = (TextView) alertDialogCouponList.findViewById(R.id.dialog_product_ticket_use_tv);
            mUseableList = (ListView) alertDialogCouponList.findViewById(R.id.dialog_product_ticket_useable_ticket_lv);
            mUseClose = (ImageView) alertDialogCouponList.findViewById(R.id.dialog_product_ticket_useable_ticket_close_iv);

            // The use button starts disabled and is enabled only when at least one ticket is
            // chosen.
            mUseBtn.setClickable(false);
            mUseBtn.setBackgroundResource(R.color.gray_word);

            mUseClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogCouponList.dismiss();
                }
            });

            mUseableList.setAdapter(mUseableAdapter);
            mUseableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Toggles the tapped entry in the adapter, then re-checks the chosen ids; an
                    // empty id string disables the use button again.
                    mUseableAdapter.setBeanChoosed(position);

                    if (mUseableAdapter.getChoosedIds().equals("")) {
                        mUseBtn.setBackgroundResource(R.color.gray_word);
                        mUseBtn.setClickable(false);
                    } else {
                        mUseBtn.setBackgroundResource(R.color.golden_word);
                        mUseBtn.setClickable(true);
                    }
                }
            });

            mUseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captcha dialog opens before this dialog closes and reads the chosen ids
                    // from mUseableAdapter, whose choices stay set after this dialog is dismissed.
                    if (!mUseableAdapter.getChoosedIds().equals("")) {
                        showCaptchaDialog();
                        alertDialogCouponList.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // Reloading here refreshes the order after returning from the payment or product screens
        // and restarts the countdown through initData.
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);

        try {
            // payTimeRestTimer exists only after a status-0 order has been shown; when it is still
            // null, cancel throws and the catch just logs, so pausing never stops the screen.
            payTimeRestTimer.cancel();
        }catch (Exception e) {
            PLog.e(this.getClass(), "没有初始化");
        }
    }
}
