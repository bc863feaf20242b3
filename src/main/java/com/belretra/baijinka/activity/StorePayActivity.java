/*
 * Runs a store payment screen with two amount fields: one that the discount applies to and one
 * paid in full. A TextWatcher on each field limits input to two decimals and fixes leading zeros
 * and a lone dot. It then updates the shared fields disPrice, nodisPrice and discountPart, and
 * setAmountPrice turns them into the totals before and after the discount. Confirm sends those
 * values through StorePayPresenter. A 201 reply in createStoreOrderResult opens
 * BankCardManagementActivity with the new order id.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.StorePayPresenter;
import com.belretra.baijinka.net.request.StoreOrderRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.StoreOrderResponseBean;
import com.belretra.baijinka.net.view.StorePayView;
import com.belretra.baijinka.util.PLog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/*
* 超市缴费界面
 */
public class StorePayActivity extends BaseActivity implements StorePayView{

    private RelativeLayout mReturn;
    private TextView mTitle;
    private EditText mEtInputPrice;
    private EditText mEtInputPriceWithoutDis;
    private TextView mTvdisCount;
    private TextView mTVAmountBefore;
    private TextView mTvAmountAfter;
    private TextView mConfirm;

    private StorePayPresenter storePayPresenter;

    private DecimalFormat df; //格式化
    private String serviceTitle = ""; //商品标题
    private long serviceId; //商品id
    /**
     * The default of 0.6 is overwritten in getExtra by the "discount" extra, which falls back to 1
     * (no discount).
     */
    private double discountNumber = 0.6;//折扣
    private double disPrice = 0.00; //可参与折扣的本金
    private double nodisPrice = 0.00;//不可参与折扣的本金
    private double amountPriceBefore = 0.00; //折扣前的交易总额
    private double amountPriceAfter = 0.00; //折扣后的交易总额
    /**
     * Kept as text rounded to two decimals, because setAmountPrice parses it back into a double.
     */
    private String discountPart = "0.00"; //本金乘折扣

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_pay);

        getExtra();
        initView();
        setListener();
        initData();
    }
    private void getExtra() {

        // The pattern "###0.00" with US symbols always uses a dot and two decimals, whatever the
        // device locale, so Double.valueOf can read the output back. For example, 7.5 becomes
        // "7.50".
        df = new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));

        serviceTitle = getIntent().getStringExtra("ServiceName");
        // A missing ServiceId extra gives 0, which is sent unchanged as the mall id.
        serviceId = getIntent().getLongExtra("ServiceId",0);
        discountNumber = getIntent().getDoubleExtra("discount",1);

        storePayPresenter = new StorePayPresenter(this);
    }

    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mEtInputPrice = (EditText) findViewById(R.id.store_pay_input_et);
        mEtInputPriceWithoutDis = (EditText) findViewById(R.id.store_pay_input_no_discount_et);
        mTvdisCount = (TextView) findViewById(R.id.store_pay_discount_tv);
        mTVAmountBefore = (TextView) findViewById(R.id.store_pay_real_amount_price_tv);
        mTvAmountAfter = (TextView) findViewById(R.id.store_pay_real_amount_price_aftercut_tv);
        mConfirm = (TextView) findViewById(R.id.store_pay_confirm_tv);


        mTitle.setText(serviceTitle);
        // The discount is shown in tenths, so the fallback of 1 displays as "10.0 折".
        mTvdisCount.setText(String.valueOf(discountNumber*10) + " 折");
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtInputPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // More than two digits after the dot are cut back to two. For "12.345", the dot is
                // at index 2 and 6 - 1 - 2 = 3 > 2, giving "12.34". The setText call fires this
                // watcher again with the corrected text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mEtInputPrice.setText(s);
                        mEtInputPrice.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor is placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEtInputPrice.setText(s);
                    mEtInputPrice.setSelection(2);
                }

                // A leading zero followed by anything except a dot is cut to just "0". For
                // example, "05" becomes "0", while "0.5" is left alone.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEtInputPrice.setText(s.subSequence(0, 1));
                        mEtInputPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                s = mEtInputPrice.getText(); // after a correction above, s is the text before it
                // Empty text and "." count as zero, so Double.valueOf never receives them.
                if (s.toString().equals("") || s.toString().equals(".")){
                    disPrice = 00.00;
                    discountPart = "0.00";
                } else {
                    PLog.e(getClass(), " s.toString() = " + s.toString());
                    double originPrice =  Double.valueOf(s.toString());
                    // With an input of 100 and a discount of 0.6, finalPrice is 60.0 and
                    // discountPart becomes "60.00". disPrice keeps the undiscounted 100.
                    double finalPrice =  originPrice * discountNumber;
                    disPrice = originPrice;
                    // 保留两位小数
                    discountPart = df.format(finalPrice);
                }
                // Both totals are recomputed after every edit, so they always reflect the latest
                // values in both fields.
                setAmountPrice();
            }
        });

        mEtInputPriceWithoutDis.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same two-decimal, lone-dot and leading-zero rules as the discounted
                // field.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mEtInputPriceWithoutDis.setText(s);
                        mEtInputPriceWithoutDis.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEtInputPriceWithoutDis.setText(s);
                    mEtInputPriceWithoutDis.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEtInputPriceWithoutDis.setText(s.subSequence(0, 1));
                        mEtInputPriceWithoutDis.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                s = mEtInputPriceWithoutDis.getText(); // after a correction above, s is the text before it
                if (s.toString().equals("") || s.toString().equals(".")){
                    nodisPrice = 00.00;
                } else {
                    // This amount enters both totals in full, with no discount applied.
                    nodisPrice =  Double.valueOf(s.toString());
                }
                setAmountPrice();
            }
        });


        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An after-discount total of exactly zero, for example when both fields are empty,
                // blocks the order.
                if (amountPriceAfter == 0.00) {
                    Toast.makeText(mContext, "请输入您消费的金额", Toast.LENGTH_SHORT).show();
                } else {
                    StoreOrderRequestBean storeBean = new StoreOrderRequestBean();
                    storeBean.setMallId(serviceId);
                    storeBean.setDisPrice(disPrice);
                    storeBean.setNodisPrice(nodisPrice);
                    storeBean.setPrice(amountPriceAfter);
                    // Sends the mall id, both principal amounts and the discounted total, together
                    // with the token from ioUtil. The reply arrives in createStoreOrderResult.
                    storePayPresenter.createStorePayOrder(storeBean,ioUtil.getToken());
                }

            }
        });
    }


    private void setAmountPrice() {

        // 计算折扣前的支付总额
        //(打折本金 + 不打折本金)
        amountPriceBefore = disPrice + nodisPrice;
        // For 100 discounted, 20 not discounted and a 0.6 discount, the total before is 120.00 and
        // the total after is 60.00 + 20 = 80.00.
        amountPriceAfter = Double.valueOf(discountPart) + nodisPrice;
        //使用double类型相乘导致的精度缺失,使用变量保留小数
        mTVAmountBefore.setText("￥ " + df.format(amountPriceBefore));
        mTvAmountAfter.setText("￥ " + df.format(amountPriceAfter));
    }

    private void initData() {

    }

    @Override
    public void createStoreOrderResult(NormalResponseBean<StoreOrderResponseBean> result) {

        if (result != null) {
            // Only code 201 opens the card screen, passing isPay, isChooseCard, payGood, payState
            // 1 and the order id from the response data.
            if (result.getCode() == 201) {
                Intent intent = new Intent();
                intent.setClass(mContext, BankCardManagementActivity.class);
                intent.putExtra("isPay", true);
                intent.putExtra("isChooseCard", true);
                intent.putExtra("itemId", result.getData().getId());
                intent.putExtra("payGood", true);
                intent.putExtra("payState", 1);
                startActivity(intent);
            } else {
                Toast.makeText(mContext, "订单生成失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "订单生成失败", Toast.LENGTH_SHORT).show();
        }
    }
}
