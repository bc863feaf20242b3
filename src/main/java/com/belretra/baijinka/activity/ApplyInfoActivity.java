/*
 * Shows one event reservation decoded from the "json" extra and lets the user pay it or cancel it.
 * onCreate does all the work: it fills the text views, builds the price and payment label, and
 * decides whether the pay button is shown. The pay button hands the reservation id to
 * BankCardManagementActivity. The cancel button calls the presenter, whose reply comes back in
 * getDeleteApplyResult and closes the screen on success. The other view callbacks are empty here,
 * and onResume and onPause pair the analytics page start and end.
 */
package com.belretra.baijinka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.UserApplyActivityPresenter;
import com.belretra.baijinka.net.response.ActivityDetailResponseBean;
import com.belretra.baijinka.net.response.ApplyNormalResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailListResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailResponseBean;
import com.belretra.baijinka.net.view.UserApplyActivityView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.Validator;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * Detail of one event reservation, from the "json" extra (a UserApplyDetailResponseBean that
 * MySubscribeFragment passes). A priced reservation that is still unpaid and less than 30 minutes
 * old can be paid from here, the same way ApplyActivity leads to payment; any reservation can be
 * cancelled (UserApplyActivityPresenter.deleteApply).
 */
public class ApplyInfoActivity extends BaseActivity implements UserApplyActivityView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_info);
        ((TextView) findViewById(R.id.title)).setText("预约详情");
        findViewById(R.id.title_bar_back_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Precondition: the "json" extra must be present. Gson returns null for a null string, and
        // the next line dereferences the result.
        final UserApplyDetailResponseBean apply = new Gson().fromJson(getIntent().getStringExtra("json"),
                UserApplyDetailResponseBean.class);
        ActivityDetailResponseBean ab = apply.getActivity();
        // Without an attached event, the title, time, address and picture views keep their layout
        // defaults.
        if (ab != null) {
            ((TextView) findViewById(R.id.apply_info_title_tv)).setText(ab.getActivityTitle());
            ((TextView) findViewById(R.id.apply_info_time_tv)).setText("时间：" + Validator.DateOnly(ab.getStartTime() * 1000L)
                    + " - " + Validator.DateOnly(ab.getEndTime() * 1000L));
            ((TextView) findViewById(R.id.apply_info_address_tv)).setText("地址：" + ab.getActivityAddress());
            ImageLoader.getInstance().displayImage(ab.getActivityPic(), (ImageView) findViewById(R.id.apply_info_pic_iv));
        }
        ((TextView) findViewById(R.id.apply_info_name_tv)).setText("联系人：" + apply.getApplyName());
        ((TextView) findViewById(R.id.apply_info_phone_tv)).setText("联系电话：" + apply.getApplyPhone());
        ((TextView) findViewById(R.id.apply_info_email_tv)).setText("邮箱：" + (apply.getApplyEmail() == null ? "" : apply.getApplyEmail()));
        ((TextView) findViewById(R.id.apply_info_number_tv)).setText("报名人数：" + apply.getApplyNumber());
        ((TextView) findViewById(R.id.apply_info_remark_tv)).setText("备注：" + (apply.getApplyRemark() == null ? "" : apply.getApplyRemark()));
        ((TextView) findViewById(R.id.apply_info_create_tv)).setText("预约时间：" + DateUtils.timeStampToStr(apply.getCreateTime() * 1000L));

        String state;
        // A price of 0 shows the member-only label. Otherwise "###0.00" always prints two
        // decimals, so a price of 12.5 that isn't paid shows "￥12.50  未付款". Any isPay value other
        // than 1 counts as unpaid in this label.
        if (apply.getApplyPrice() == 0) {
            state = "会员专享";
        } else {
            state = "￥" + new DecimalFormat("###0.00").format(apply.getApplyPrice())
                    + (apply.getIsPay() == 1 ? "  已付款" : "  未付款");
        }
        ((TextView) findViewById(R.id.apply_info_state_tv)).setText(state);

        // Unpaid reservations are cancelled after 1800 s (see MySubscribeFragment).
        TextView payBtn = (TextView) findViewById(R.id.apply_info_pay_tv);
        // All three conditions must hold. For example, created at 1000 with the clock at 2700
        // gives 1700 ≤ 1800, so the button shows; at 2900 it gives 1900 and the button stays
        // hidden. The button checks isPay == 0 rather than != 1, so a value that is neither 0 nor
        // 1 is labelled unpaid but gets no button.
        if (apply.getApplyPrice() != 0 && apply.getIsPay() == 0
                && DateUtils.getUnixStamp() - apply.getCreateTime() <= 1800) {
            payBtn.setVisibility(View.VISIBLE);
            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens card management in its choose-a-card payment mode, with the
                    // reservation tagged as type "apply" and identified by itemId.
                    Intent intent = new Intent(ApplyInfoActivity.this, BankCardManagementActivity.class);
                    intent.putExtra("isPay", true);
                    intent.putExtra("type", "apply");
                    intent.putExtra("itemId", apply.getApplyId());
                    intent.putExtra("isChooseCard", true);
                    startActivity(intent);
                }
            });
        } else {
            payBtn.setVisibility(View.GONE);
        }
        findViewById(R.id.apply_info_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a presenter bound to this activity, so the reply is delivered to
                // getDeleteApplyResult below.
                new UserApplyActivityPresenter(ApplyInfoActivity.this).deleteApply(ioUtil.getToken(), (int) apply.getApplyId());
            }
        });
    }

    @Override
    public void getDeleteApplyResult(NormalResponseBean result) {
        // Only code 203 counts as cancelled. A null result or any other code leaves the screen
        // open with no message.
        if (result != null && result.getCode() == 203) {
            Toast.makeText(mContext, "预约已取消", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * This screen doesn't request lists, single reservations, creation or updates, so these
     * interface callbacks do nothing.
     */
    @Override
    public void getApplyListResult(UserApplyDetailListResponseBean result) {
    }

    @Override
    public void getApplyByIdResult(UserApplyDetailResponseBean result) {
    }

    @Override
    public void getCreateApplyResult(ApplyNormalResponseBean result) {
    }

    @Override
    public void getUpdateApplyResult(NormalResponseBean result) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the class's simple name, and it must match the onPageEnd call in
        // onPause so the two close the same page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
