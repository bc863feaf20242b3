/*
 * Builds the order confirmation screen from a JSON list of cart items passed in the intent. It
 * loads the user's default delivery address from the server, then submits either a single-item
 * buy-now order or an order made from cart rows. getExtra must run before initView, because
 * initView reads mAdapter, ChooseList and buyRightNow; setData then asks for the address list, and
 * its callback fills in receiveId. receiveId, cut and ticketId are shared state: they are written
 * by that callback and by onActivityResult after the address and coupon screens, and the confirm
 * button reads them. A 201 reply to either order call opens the order detail screen and closes
 * this one.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.adapter.OrderConfirmAdapter;
import com.belretra.baijinka.net.presenter.OrderPresenter;
import com.belretra.baijinka.net.presenter.UserReceiveAddressPresenter;
import com.belretra.baijinka.net.request.OrderBuyNowRequestBean;
import com.belretra.baijinka.net.request.OrderRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.OrderListResponseBean;
import com.belretra.baijinka.net.response.OrderResponseBean;
import com.belretra.baijinka.net.response.TrolleyDetailResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.OrderView;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.util.DensityUtil;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成订单界面
 */
public class GenerateOrderActivity extends BaseActivity implements OrderView, UserReceiveAddressView {
    private RelativeLayout mReturn, mRlChoose, mRlConfirm, mCoupon;
    private ImageView mIvMin, mIvPlus;
    private LinearLayout mLlReceive;
    private TextView mTitle, mTvReceive, mTvReceiveName, mTvReceivePhone, mTvReceiveAddress, mTvConfirm, mTvCoupon, mTvAmountPrice, mTvStackCount;

    private ListView mChooseGoods;
    /**
     * Parsed from the "choosedBean" extra in getExtra; in buy-now mode only element 0 is read, for
     * its sku, price, stock and starting quantity.
     */
    private List<TrolleyDetailResponseBean> ChooseList;
    private OrderConfirmAdapter mAdapter;
    /**
     * Request codes that tell onActivityResult whether a result came from the address picker or
     * the coupon picker.
     */
    private final int CHOOSEADDRESS = 10001;
    private static final int CHOOSE_COUPON = 1234;
    /**
     * 0 means no delivery address is known yet; while it stays 0 the confirm button only shows a
     * toast and sends nothing.
     */
    private long receiveId = 0;
    /**
     * Coupon discount subtracted from every displayed total after a coupon is picked; a value of
     * 0.0 makes the coupon row read "未选择".
     */
    private double cut = 0.00;
    /**
     * 0 means no coupon; the confirm button then calls the presenter overloads that take no ticket
     * id.
     */
    private long ticketId = 0;
    private boolean buyRightNow;
    /**
     * Buy-now quantity, seeded from the first item's cart count; the footer buttons keep it
     * between 1 and the sku's stock, and it is sent as the order quantity.
     */
    public long chosedNum;

    private OrderPresenter mPresenter;
    private UserReceiveAddressPresenter mReceivePresenter;
    private long currentOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_order);

        // Order matters: getExtra creates the adapter, list and presenters that initView and
        // setData use right away.
        getExtra();
        initView();
        setData();
        setListener();
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击选择地址栏
        mRlChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent chooseAddress = new Intent();
                chooseAddress.setClass(mContext, ReceiveAddressManagementActivity.class);
                chooseAddress.putExtra("isChoosing", true);
                // Opens the address screen in choosing mode; the picked address comes back through
                // onActivityResult under CHOOSEADDRESS.
                startActivityForResult(chooseAddress, CHOOSEADDRESS);
            }
        });

        mChooseGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponChooseActivity.class);
                // Sends the adapter's current sum so the coupon screen can judge coupons against
                // the order amount; the reply is handled under CHOOSE_COUPON.
                intent.putExtra("amountPrice", mAdapter.getSumPrice());
                startActivityForResult(intent, CHOOSE_COUPON);
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An address is the one precondition checked before submitting; buyRightNow then
                // picks between the single-sku request and the cart request.
                if (receiveId == 0) {
                    Toast.makeText(mContext, "请选择收货信息", Toast.LENGTH_SHORT).show();
                } else if (buyRightNow) {
                    OrderBuyNowRequestBean requestBean = new OrderBuyNowRequestBean();
                    // The quantity is chosedNum from the footer stepper and the sku is that of the
                    // first item; the log line reads the cart model's count, which the stepper
                    // keeps equal to chosedNum.
                    requestBean.setNum(chosedNum);
                    requestBean.setReceiveId(receiveId);
                    requestBean.setSkuId(ChooseList.get(0).getSkuModel().getSkuId());
                    PLog.e(getClass(), "num = " + ChooseList.get(0).getCarModel().getNum() + " skuId = " +
                            ChooseList.get(0).getSkuModel().getSkuId() + " receiveId = " + receiveId);
                    // A ticketId of 0 selects the overload without a coupon, so a picked coupon is
                    // sent only when one exists.
                    if (ticketId == 0) {
                        mPresenter.getOrderBuyFromSku(requestBean, ioUtil.getToken());
                    } else {
                        mPresenter.getOrderBuyFromSku(requestBean, ioUtil.getToken(), ticketId);
                    }
                } else {
                    OrderRequestBean requestBean = new OrderRequestBean();
                    requestBean.setReceiveId(receiveId);
                    // Every row in the list goes into the request by its cart id, so the server
                    // builds the order from those cart entries.
                    List<Long> ids = new ArrayList<>();
                    for (int i = 0; i < ChooseList.size(); i++) {
                        ids.add(ChooseList.get(i).getCarModel().getId());
                    }
                    requestBean.setCarIds(ids);
                    if (ticketId == 0) {
                        mPresenter.getOrderAddFromTrolley(requestBean, ioUtil.getToken());
                    } else {
                        mPresenter.getOrderAddFromTrolley(requestBean, ioUtil.getToken(), ticketId);
                    }
                }
            }
        });
    }

    private void setData() {
        // Requests page 1 of the user's addresses; the reply arrives in
        // getReceiveAddressListResult, which may set receiveId.
        mReceivePresenter.getReceiveAddressList(ioUtil.getToken(), 1);
    }

    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mRlChoose = (RelativeLayout) findViewById(R.id.generate_order_receive_rl);
        mLlReceive = (LinearLayout) findViewById(R.id.generate_order_receive_choose_ll);
        mTvReceive = (TextView) findViewById(R.id.generate_order_receive_choose_tv);
        mTvReceiveName = (TextView) findViewById(R.id.generate_order_receive_name_tv);
        mTvReceivePhone = (TextView) findViewById(R.id.generate_order_receive_phone_tv);
        mTvReceiveAddress = (TextView) findViewById(R.id.generate_order_receive_address_tv);
        mRlConfirm = (RelativeLayout) findViewById(R.id.generate_order_confirm_rl);
        mTvConfirm = (TextView) findViewById(R.id.generate_order_confirm_tv);
        mChooseGoods = (ListView) findViewById(R.id.generate_order_lv);
        mCoupon = (RelativeLayout) findViewById(R.id.order_detail_coupon_rl);
        mTvCoupon = (TextView) findViewById(R.id.order_detail_coupon_choose_tv);
        mTvAmountPrice = (TextView) findViewById(R.id.generate_order_price_amount);

        mTitle.setText("填写订单");
        // The address details stay hidden and the prompt text stays shown until an address comes
        // from the server or the picker.
        mLlReceive.setVisibility(View.GONE); //先设置为不可见
        mTvReceive.setVisibility(View.VISIBLE);
        mChooseGoods.setAdapter(mAdapter);

        // The pattern always gives two decimals and at least one integer digit, e.g. 7.5 becomes
        // "7.50" and 0.3 becomes "0.30".
        DecimalFormat df = new DecimalFormat("###0.00");
        mTvAmountPrice.setText("总价：￥ " + df.format(mAdapter.getSumPrice()));
        // Buy-now mode adds a footer with minus and plus buttons so the single item's quantity can
        // be changed on this screen.
        if (buyRightNow) {
            View mLayout = getLayoutInflater().inflate(R.layout.footer_generate_order_buynow, null);
            // 50 is in dp and is converted to pixels for this screen's density before it is used
            // as the footer's minimum height.
            mLayout.setMinimumHeight(DensityUtil.dip2px(this, 50));
            mChooseGoods.addFooterView(mLayout);

            // These views belong to the inflated footer, not the activity layout, so they are
            // looked up on the footer view itself.
            mIvMin = (ImageView) mLayout.findViewById(R.id.good_stack_choose_min_iv);
            mIvPlus = (ImageView) mLayout.findViewById(R.id.good_stack_choose_plus_iv);
            mTvStackCount = (TextView) mLayout.findViewById(R.id.stack_choose_number);
            // The stepper starts from the quantity carried in the first item's cart model.
            chosedNum = ChooseList.get(0).getCarModel().getNum();
            mTvStackCount.setText(chosedNum + "");

            mIvMin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the quantity at 1 or more: at 1, pressing minus shows the toast and
                    // changes nothing.
                    if (chosedNum < 2) {
                        Toast.makeText(mContext, "数量不能小于1", Toast.LENGTH_SHORT).show();
                    } else {
                        chosedNum -= 1;
                        // The new count is written back to the item's cart model so the adapter's
                        // data and the submit log match the stepper.
                        ChooseList.get(0).getCarModel().setNum(chosedNum);
                        mTvStackCount.setText(chosedNum + "");
                        // The total here is quantity times unit price, e.g. 3 × 12.5 = 37.50, minus
                        // any coupon cut that is already applied.
                        mTvAmountPrice.setText("总价：￥ " + df.format(chosedNum * mAdapter.getItem(0).getSkuModel().getSkuPrice() - cut));
                    }

                }
            });

            mIvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps the quantity at the sku's stock: with a stock of 5 and 5 already
                    // chosen, pressing plus only shows the toast.
                    if (chosedNum >= ChooseList.get(0).getSkuModel().getStockNumber()) {
                        Toast.makeText(mContext, "只有这么多能选了", Toast.LENGTH_SHORT).show();
                    } else {
                        chosedNum += 1;
                        // Same write-back as the minus button, so the cart model and chosedNum
                        // never differ.
                        ChooseList.get(0).getCarModel().setNum(chosedNum);
                        mTvStackCount.setText(chosedNum + "");
                        mTvAmountPrice.setText("总价：￥ " + df.format(chosedNum * mAdapter.getItem(0).getSkuModel().getSkuPrice() - cut));
                    }
                }
            });

            mAdapter.setNoneCount();
        }
    }

    private void getExtra() {
        String ChooseBean = getIntent().getStringExtra("choosedBean");
        // A missing extra defaults to false, which selects the cart-order path.
        buyRightNow = getIntent().getBooleanExtra("buyRightNow", false);

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<TrolleyDetailResponseBean>
        // so Gson can build typed beans rather than raw maps.
        Type type = new TypeToken<List<TrolleyDetailResponseBean>>() {
        }.getType();

        ChooseList = gson.fromJson(ChooseBean, type);
        // The adapter is built here from the parsed list, and initView attaches it to the list
        // view afterwards.
        mAdapter = new OrderConfirmAdapter(mContext, ChooseList);

        mPresenter = new OrderPresenter(this);
        mReceivePresenter = new UserReceiveAddressPresenter(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from cancelled screens are ignored, so the earlier address and coupon stay in
        // effect.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSEADDRESS) {
                // Values are applied only when the picker flags a choice; a missing "receiveId"
                // falls back to 0, which keeps submitting blocked.
                boolean isChoosed = data.getBooleanExtra("isChoose", false);
                if (isChoosed) {
                    receiveId = data.getLongExtra("receiveId", 0);
                    String name = data.getStringExtra("name");
                    String phone = data.getStringExtra("phone");
                    String address = data.getStringExtra("address");

                    //赋值操作
                    mTvReceiveName.setText("" + name);
                    // These fields get the raw values, without the "收件人:", "手机:" and "地址:" labels
                    // that the address list callback adds.
                    mTvReceivePhone.setText("" + phone);
                    mTvReceiveAddress.setText("" + address);

                    mLlReceive.setVisibility(View.VISIBLE);
                    mTvReceive.setVisibility(View.GONE);
                }
            }
            if (requestCode == CHOOSE_COUPON) {
                // Missing extras fall back to 0, which clears the coupon: the row shows "未选择" and
                // orders go out without a ticket id.
                cut = data.getDoubleExtra("cut", 0.00);
                ticketId = data.getLongExtra("ticketId", 0);
                if (cut == 0.00) {
                    mTvCoupon.setText("未选择");
                } else
                    mTvCoupon.setText("-" + String.valueOf(cut));
                // This shows the adapter sum minus the cut, e.g. 100.0 − 15.0 = 85.0. It is not
                // run through df, so two decimals are not guaranteed.
                mTvAmountPrice.setText("总价：￥ " + (mAdapter.getSumPrice() - cut));
            }
        }

    }

    @Override
    public void getOrderListResult(OrderListResponseBean result) {

    }

    @Override
    public void getOrderByIdResult(OrderResponseBean result) {

    }

    @Override
    public void getOrderAddFromTrolleyResult(NormalResponseBean<OrderResponseBean> result) {
        // On a 201 reply the new order id is read from the response's order model and passed to
        // the detail screen.
        if (result != null) {
            // Status code 201 counts as a created order; every other code shows the failure toast.
            // A null result, a failed request, is reported as a network error.
            if (result.getCode() == 201) {
                // The detail screen opens with order state 1 and the "direct" flag, and finish()
                // removes this screen so Back does not return to a submitted form.
                Intent gotoUnpaidActivityIntent = new Intent();
                gotoUnpaidActivityIntent.setClass(mContext, OrderDetailActivity.class);
                gotoUnpaidActivityIntent.putExtra("orderState", 1);
                gotoUnpaidActivityIntent.putExtra("orderId", result.getData().getOrderModel().getOrderId());
                gotoUnpaidActivityIntent.putExtra("direct", true);
                startActivity(gotoUnpaidActivityIntent);
                finish();
            } else {
                Toast.makeText(mContext, "下订单失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getOrderBuyFromSkuResult(NormalResponseBean<OrderResponseBean> result) {
        if (result != null) {
            // The same handling as the cart path: 201 opens the detail screen for the new order,
            // any other code shows the failure toast, and null shows the network error.
            if (result.getCode() == 201) {
                Intent gotoUnpaidActivityIntent = new Intent();
                gotoUnpaidActivityIntent.setClass(mContext, OrderDetailActivity.class);
                gotoUnpaidActivityIntent.putExtra("orderState", 1);
                gotoUnpaidActivityIntent.putExtra("orderId", result.getData().getOrderModel().getOrderId());
                gotoUnpaidActivityIntent.putExtra("direct", true);
                startActivity(gotoUnpaidActivityIntent);
                finish();
            } else {
                Toast.makeText(mContext, "下订单失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getDeleteOrderByIdResult(NormalResponseBean result) {

    }

    @Override
    public void getUpdateOrderPriceResult(NormalResponseBean result) {
        if (result != null) {
            // Only code 202 leads anywhere: the detail screen opens for currentOrderId and this
            // screen closes; other codes and a null result do nothing.
            if (result.getCode() == 202) {
                Intent gotoUnpaidActivityIntent = new Intent();
                gotoUnpaidActivityIntent.setClass(mContext, OrderDetailActivity.class);
                gotoUnpaidActivityIntent.putExtra("orderState", 1);
                gotoUnpaidActivityIntent.putExtra("orderId", currentOrderId);
                startActivity(gotoUnpaidActivityIntent);
                finish();
            }
        }
    }

    @Override
    public void getReceiveAddressByIdResult(UserReceiveAddressResponseBean result) {

    }

    @Override
    public void getReceiveAddressListResult(UserReceiveAddressListResponseBean result) {
        if (result != null) {
            // Every entry is checked, so if several are flagged default the last one wins; if none
            // is, the prompt stays and receiveId keeps its value.
            for (int i = 0; i < result.getList().size(); i++) {
                if (result.getList().get(i).getIsDefault() == 1) {
                    mLlReceive.setVisibility(View.VISIBLE);
                    mTvReceive.setVisibility(View.GONE);

                    //赋值操作
                    mTvReceiveName.setText("收件人: " + result.getList().get(i).getReceiverName());
                    mTvReceivePhone.setText("手机: " + result.getList().get(i).getReceiverPhone());
                    mTvReceiveAddress.setText("地址: " + result.getList().get(i).getDetilAddress());

                    // Setting receiveId here is what allows the confirm button to submit without
                    // the user opening the address picker.
                    receiveId = result.getList().get(i).getReceiveId();
                }
            }
        }
    }

    @Override
    public void getCreateReceiveAddressResult(NormalResponseBean result) {

    }

    @Override
    public void getUpdateReceiveAddressResult(NormalResponseBean result) {

    }

    @Override
    public void getDeleteReceiveAddressResult(NormalResponseBean result) {

    }
}
