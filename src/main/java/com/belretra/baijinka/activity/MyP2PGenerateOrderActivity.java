/*
 * Order confirmation screen for a single local-store product. The product arrives as the JSON
 * string extra "productModelStr", and Gson turns it into bean. The screen shows the picture,
 * title, unit price, quantity, user name, phone and total. The minus and plus buttons change
 * count, never below 1, and redraw everything through initData. Commit sends the count, product id
 * and total through LocalStoreProductOrderPresenter, and getGenerateOrderResult handles the reply.
 * On code 201 it moves to MyP2POrderDetailActivity to pay; a failure whose message contains "卡"
 * opens a dialog leading to bank card management.
 */
package com.belretra.baijinka.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.LocalStoreProductOrderPresenter;
import com.belretra.baijinka.net.request.ProductOrderGenerateRequestBean;
import com.belretra.baijinka.net.response.LocalStoreProductOrderDetailResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductOrderListResponseBean;
import com.belretra.baijinka.net.response.LocalStoreProductResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.LocalStoreProductOrderView;
import com.belretra.baijinka.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

public class MyP2PGenerateOrderActivity extends BaseActivity implements LocalStoreProductOrderView{

    private ImageView mProductPic, mMin, mPlus;
    private TextView mProductTitle, mPrice,mAccount, mPhone, mCount, mWholePrice, mCommit;
    private RelativeLayout mReturn;
    private TextView mTitle;

    /**
     * Created in getExtra with this activity as its LocalStoreProductOrderView, so order results
     * come back through the interface methods below.
     */
    private LocalStoreProductOrderPresenter mPresenter;
    private LocalStoreProductResponseBean bean;
    /**
     * The pattern "###0.00" gives exactly two decimals and at least one integer digit, with no
     * grouping: 1234.5 becomes "1234.50" and 0.5 becomes "0.50".
     */
    private DecimalFormat df;
    private String productModelStr;
    /**
     * Quantity being ordered; starts at 1, the minus handler keeps it at 1 or more, and the plus
     * handler has no limit here.
     */
    private int count=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_p2_pgenerate_order);
        getExtra();
        // getExtra calls finish() on an empty extra, so isFinishing() is true and this return
        // stops initView and initData from reading the unset bean and df.
        if (isFinishing()) {
            return;
        }
        initView();
        setListener();
        getData();
    }
    private void getExtra() {
        Gson gson=new Gson();
        // The anonymous TypeToken subclass captures the target type for Gson; for this non-generic
        // class it is the same as passing LocalStoreProductResponseBean.class.
        Type type=new TypeToken<LocalStoreProductResponseBean>(){}.getType();
        productModelStr=getIntent().getStringExtra("productModelStr");
        // An empty extra shows an error toast and closes the screen before the views are filled;
        // bean, mPresenter and df are then never set.
        if(productModelStr.equals("")){
            Toast.makeText(mContext,"内部异常",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            bean=gson.fromJson(productModelStr,type);
            mPresenter=new LocalStoreProductOrderPresenter(this);
            df=new DecimalFormat("###0.00");
        }
    }

    private void initView() {
        mReturn=(RelativeLayout)findViewById(R.id.title_bar_back_rl);
        mTitle=(TextView)findViewById(R.id.title);
        mTitle.setText("提交订单");

        mProductPic=(ImageView)findViewById(R.id.p2p_generate_order_product_pic);
        mProductTitle=(TextView)findViewById(R.id.p2p_generate_order_product_title);
        mPrice=(TextView)findViewById(R.id.p2p_generate_order_product_price);
        mMin=(ImageView)findViewById(R.id.p2p_products_generate_order_min_iv);
        mPlus=(ImageView)findViewById(R.id.p2p_products_generate_order_plus_iv);
        mCount=(TextView)findViewById(R.id.stack_choose_number);
        mAccount=(TextView)findViewById(R.id.p2p_products_generate_order_account);
        mPhone=(TextView)findViewById(R.id.p2p_products_generate_order_phone);
        mWholePrice=(TextView)findViewById(R.id.p2p_generate_order_product_whole_count);
        mCommit=(TextView)findViewById(R.id.generate_order_confirm_tv);
        initData();
    }

    /**
     * Redraws every value from bean and count, both at setup and after each quantity change. The
     * total is costPrice times count, e.g. 12.5 × 3 = 37.5, shown as "37.50"; the unit price gets
     * the "￥ " prefix.
     */
    private void initData(){
        ImageLoader.getInstance().displayImage(bean.getPic(),mProductPic);
        mProductTitle.setText(bean.getTitle());
        mPrice.setText("￥ "+df.format(bean.getCostPrice()));
        // Concatenating with "" makes a String; passing the int straight to setText would treat it
        // as a string resource id.
        mCount.setText(""+count);
        // The account name and phone come from ioUtil, not from the product data.
        mAccount.setText(ioUtil.getUserName());
        mPhone.setText(ioUtil.getPhone());
        mWholePrice.setText(""+df.format(bean.getCostPrice()*(double)count));
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is built at tap time from the current count; the sum is the raw
                // double count × costPrice, not the two-decimal text shown, and ioUtil's token
                // goes with it.
                ProductOrderGenerateRequestBean requestBean=new ProductOrderGenerateRequestBean();
                requestBean.setCount(count);
                requestBean.setProductId(bean.getId());
                requestBean.setSumPrice(count*bean.getCostPrice());
                mPresenter.generateProductOrder(requestBean,ioUtil.getToken());
            }
        });
        mMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing minus at count 1 only shows a toast and keeps the count; e.g. from 2,
                // one press redraws with 1, and the next press shows the toast.
                if (count <= 1)
                    Toast.makeText(mContext, "至少购买一份", Toast.LENGTH_SHORT).show();
                else {
                    count--;
                    initData();
                }
            }
        });
        mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                count++;
                initData();
            }
        });
    }

    private void getData() {

    }

    /**
     * Only order creation is handled on this screen; the list, detail, cancel and delete results
     * required by LocalStoreProductOrderView are left empty.
     */
    @Override
    public void getOrderListByStatusResult(LocalStoreProductOrderListResponseBean result) {

    }

    @Override
    public void getOrderDetailResult(LocalStoreProductOrderDetailResponseBean result) {

    }

    @Override
    public void getGenerateOrderResult(NormalResponseBean<LocalStoreProductOrderDetailResponseBean> result) {
        // A null result is treated as a network error and only shows a toast.
        if (result != null) {
            // Code 201 means the order was created. The detail screen gets gotoPay = true, the new
            // order id and the product's oriented value as payCardLimited. finish() then takes
            // this form off the back stack.
            if (result.getCode() == 201) {
                Intent intent = new Intent();
                intent.putExtra("gotoPay", true);
                intent.putExtra("id", result.getData().getId());
                intent.putExtra("payCardLimited",bean.getOriented());
                intent.setClass(mContext, MyP2POrderDetailActivity.class);
                startActivity(intent);
                finish();
            } else {
                // If Validator.searchStrings finds "卡" in the failure message, the dialog offering
                // to bind a card is shown; any other message is only toasted.
                if(Validator.searchStrings(result.getMessage(),"卡")){
                    showBandCardDialog(result.getMessage());
                }else{
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getCancelOrderResult(NormalResponseBean result) {

    }

    @Override
    public void getDeleteOrderResult(NormalResponseBean result) {

    }

    /**
     * setCancelable(false) means the back key and outside taps cannot close the dialog. "知道了"
     * cancels it, and "去绑卡" opens BankCardManagementActivity.
     */
    public void showBandCardDialog(String str){
        Dialog alertDeleteDialog = new AlertDialog.Builder(this). setIcon(
                R.mipmap.ic_launcher).setMessage(str)
                . setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { //取消按钮的点击事件
                        dialog.cancel();
                    }
                }).setPositiveButton("去绑卡", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { //确定按钮的点击事件
                        Intent intent=new Intent(mContext, BankCardManagementActivity.class);
                        startActivity(intent);
                    }
                }).setCancelable(false).create();
        alertDeleteDialog.show();
    }
}
