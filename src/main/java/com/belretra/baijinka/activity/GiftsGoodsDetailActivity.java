/*
 * Shows the detail of one redeemed gift order. The order arrives as a JSON string in the
 * "goodsBean" intent extra and is parsed into a DigitalCouponResponseBean. Its gift title,
 * picture, subtitle, order id and creation time fill the views directly. The receiver address is
 * fetched separately through a presenter by the order's receiver id, and the answer comes back
 * through getReceiveAddressByIdResult. The trace row opens ExpressDetailActivity only when the
 * order carries a tracking number; otherwise it shows a "not shipped yet" toast.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.UserReceiveAddressPresenter;
import com.belretra.baijinka.net.response.DigitalCouponResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressListResponseBean;
import com.belretra.baijinka.net.response.UserReceiveAddressResponseBean;
import com.belretra.baijinka.net.view.UserReceiveAddressView;
import com.belretra.baijinka.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;

/**
 * 礼物兑换订单详情
 */
public class GiftsGoodsDetailActivity extends BaseActivity implements UserReceiveAddressView {
    private RelativeLayout mReturn;
    private TextView mTitle;
    private ImageView mGoodsPic;
    private TextView mGoodsTitle;
    private TextView mGoodsSubtitle;
    private TextView mReceiveAddress;
    private TextView mReceiveName;
    /**
     * Parsed order from the launching intent, set in getExtra. initView, getData and the trace
     * click handler all read it, so getExtra must run before any of them.
     */
    private DigitalCouponResponseBean bean;
    /**
     * Created in getExtra with this activity as its view, so lookups land in this activity's
     * result callbacks.
     */
    private UserReceiveAddressPresenter mPresenter;
    private TextView mGoodsOrderId;
    private TextView mGoodsOrderCreateTime;
    private RelativeLayout mExpress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts_goods_detail);
        // getExtra must come before initView, which reads bean. getData must come after initView,
        // because its result callback writes into views found there.
        getExtra();
        initView();
        setListener();
        getData();

    }

    private void getData() {
        // Only getReceiveAddressByIdResult acts on this lookup; the other view callbacks are left
        // empty.
        mPresenter.getReceiveAddressById(ioUtil.getToken(), bean.getReceiverId());
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mExpress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty tracking number means nothing to trace yet, so a toast is shown
                // instead of opening the trace screen.
                if (bean.getExpressId() != null && !bean.getExpressId().equals("")){
                    Intent intent = new Intent();
                    intent.setClass(mContext, ExpressDetailActivity.class);
                    intent.putExtra("number",bean.getExpressId());
                    // Only the tracking number is known here, so the courier company is sent as an
                    // empty string.
                    intent.putExtra("company", "");
                    startActivity(intent);

                }else {
                    Toast.makeText(mContext, "现在还没有发货哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(bean.getBirthGiftModel().getTitle());
        mGoodsPic = (ImageView) findViewById(R.id.list_item_gifts_goods_confirm_pic);
        mGoodsTitle = (TextView) findViewById(R.id.list_item_gifts_goods_confirm_title);
        mGoodsSubtitle = (TextView) findViewById(R.id.list_item_gifts_goods_confirm_subtitle);
        mReceiveAddress = (TextView) findViewById(R.id.order_detail_address_tv);
        mReceiveName = (TextView) findViewById(R.id.order_detail_name_tv);
        mGoodsOrderId = (TextView) findViewById(R.id.order_detail_orderid_tv);
        mGoodsOrderCreateTime = (TextView) findViewById(R.id.order_detail_create_time_tv);
        mExpress = (RelativeLayout) findViewById(R.id.order_detail_check_trace_rl);
        ImageLoader.getInstance().displayImage(bean.getBirthGiftModel().getPic(), mGoodsPic);
        mGoodsTitle.setText(bean.getBirthGiftModel().getTitle());
        mGoodsSubtitle.setText(bean.getBirthGiftModel().getSubTitle());
        mGoodsOrderId.setText("礼品单号：" + bean.getId());
        // The long literal keeps the multiplication in long arithmetic. A creation time of
        // 1500000000 seconds becomes 1500000000000 ms, with no int overflow.
        mGoodsOrderCreateTime.setText("创建时间：" + DateUtils.timeStampToStr(bean.getCreateTime() * 1000L));


    }

    private void getExtra() {
        String goodsBean = getIntent().getStringExtra("goodsBean");
        Gson gson = new Gson();
        Type type = new TypeToken<DigitalCouponResponseBean>() {
        }.getType();
        bean = gson.fromJson(goodsBean, type);
        mPresenter = new UserReceiveAddressPresenter(this);
    }

    @Override
    public void getReceiveAddressByIdResult(UserReceiveAddressResponseBean result) {
        // A null result leaves the address and name views exactly as the layout set them.
        if (result != null) {
            mReceiveAddress.setText(result.getDetilAddress());
            mReceiveName.setText(result.getReceiverName());
        }
    }

    @Override
    public void getReceiveAddressListResult(UserReceiveAddressListResponseBean result) {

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
