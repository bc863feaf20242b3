/*
 * Runs the sign-up form for one activity: the Intent supplies the activity's picture, title, time,
 * address, unit price, end time and headcount limit, and the contact fields are prefilled from
 * IOUtil. The plus button stops at maxApplyCount and the minus button is disabled at 1, while
 * refreshCount recomputes amountPrice as crowdCount times price after each change. On confirm,
 * ergodicAllEt validates the inputs and copies them into the name, phone, email and comments
 * fields that ConfirmClick packs into a request for UserApplyActivityPresenter.
 * getCreateApplyResult sends a free sign-up to a completion screen, a paid one to card payment,
 * and any other response code to a bind-card prompt.
 */
package com.belretra.baijinka.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.UserApplyActivityPresenter;
import com.belretra.baijinka.net.request.UserActivityApplyRequestBean;
import com.belretra.baijinka.net.response.ApplyNormalResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailListResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailResponseBean;
import com.belretra.baijinka.net.view.UserApplyActivityView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

public class ApplyActivity extends BaseActivity implements UserApplyActivityView {
    private long activityId;
    private String title;
    private String mainPic;
    private String timeline;
    private double price;
    private String address;
    /**
     * User token sent with createApply; re-read in onResume so one saved while this screen was
     * paused is picked up.
     */
    private String accessToken;
    private long endTime;
    /**
     * Upper bound for crowdCount; defaults to 1 when the extra is missing, so the plus button then
     * only shows the limit toast.
     */
    private int maxApplyCount;

    private RelativeLayout mReturn, mConfirm;
    private TextView mTitle, mMainTitle, mCrowdCount, mMainPosition, mMainTimeLine, mIsFree, mTvConfirm,
            mSingleMoney, mAmountPrice, mAmountMoney;
    private EditText mEtApplyName, mEtApplyPhone, mEtApplyEmail, mComments;
    private ImageView mPlusBtn, mMinBtn, mMainPic;
    private RelativeLayout mForward, mCollection;
    /**
     * Total price for the chosen headcount, kept in step with crowdCount by refreshCount and sent
     * as the apply price.
     */
    private double amountPrice = 0;
    private int crowdCount = 1;
    private String name, phone, email, comments;

    private IOUtil ioUtil;

    private UserApplyActivityPresenter mApplyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        getExtra();
        initView();
        setListener();
        // Called after initView so the count, total and minus-button state are shown for the
        // starting headcount of 1.
        refreshCount();
    }

    private void getExtra() {
        Intent intent = this.getIntent();
        mainPic = intent.getStringExtra("mainPic");
        title = intent.getStringExtra("activityTitle");
        activityId = intent.getLongExtra("activityId", 0);
        timeline = intent.getStringExtra("timeline");
        address = intent.getStringExtra("address");
        price = intent.getDoubleExtra("price", 0);
        endTime = intent.getLongExtra("endTime", 0);
        maxApplyCount = intent.getIntExtra("maxApplyCount", 1);

        // Hands this screen to the activityManage object inherited from BaseActivity.
        activityManage.addActivity(this);

        mApplyPresenter = new UserApplyActivityPresenter(this);
        ioUtil = IOUtil.getInstance(this);
        accessToken = ioUtil.getToken();
    }

    private void initView() {
        mReturn = (RelativeLayout) findViewById(R.id.title_bar_back_rl);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("报名");

        mMainPic = (ImageView) findViewById(R.id.apply_pic_imageView);
        mMainTitle = (TextView) findViewById(R.id.apply_title_textview);
        mMainPosition = (TextView) findViewById(R.id.apply_address_textview);
        mMainTimeLine = (TextView) findViewById(R.id.apply_time_textview);
        mIsFree = (TextView) findViewById(R.id.free_activity_textview);

        ImageLoader.getInstance().displayImage(mainPic, mMainPic);
        mMainTitle.setText(title);
        mMainPosition.setText(address);
        mMainTimeLine.setText(timeline);
        // A zero unit price marks the activity as free.
        if (price == 0) {
            mIsFree.setVisibility(View.VISIBLE);
        } else {
            mIsFree.setVisibility(View.GONE);
        }

        mEtApplyName = (EditText) findViewById(R.id.apply_input_name_edittext);
        mEtApplyPhone = (EditText) findViewById(R.id.apply_input_phone_edittext);
        mEtApplyEmail = (EditText) findViewById(R.id.apply_input_email_edittext);
        mPlusBtn = (ImageView) findViewById(R.id.apply_plus_image);
        mMinBtn = (ImageView) findViewById(R.id.apply_min_image);
        mCrowdCount = (TextView) findViewById(R.id.apply_crowd_number_amount_textview);
        mSingleMoney = (TextView) findViewById(R.id.apply_single_money);
        mAmountPrice = (TextView) findViewById(R.id.apply_amount_price_tv);
        mComments = (EditText) findViewById(R.id.apply_input_comments_edittext);
        if (price == 0) {
            mSingleMoney.setText("会员专享");
            mAmountPrice.setText("会员专享");
        } else {
            // Shows the raw double, e.g. 99.5 becomes "￥ 99.5", unlike the two-decimal total from
            // refreshCount.
            mSingleMoney.setText("￥ " + price);
        }

        mConfirm = (RelativeLayout) findViewById(R.id.apply_btn_relativelayout);
        mTvConfirm = (TextView) findViewById(R.id.apply_btn_tv);
        // 判断过期
        if (endTime < DateUtils.getUnixStamp()) {
            mTvConfirm.setBackgroundResource(R.color.gray_word);
            mConfirm.setClickable(false);
        } else {
            mTvConfirm.setBackgroundResource(R.color.golden_word);
            mConfirm.setClickable(true);
        }

        mCrowdCount.setText(String.valueOf(crowdCount));
        // Prefills the contact fields from the stored profile so the user only edits what differs.
        mEtApplyPhone.setText(ioUtil.getPhone());
        mEtApplyEmail.setText(ioUtil.getEmail());
        mEtApplyName.setText(ioUtil.getUserName());

        mComments.setFocusable(true);
        mComments.requestFocus();
    }

    private void setListener() {
        mReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        mConfirm.setOnClickListener(new ConfirmClick());
        // 给add,min按钮设置监听器
        mPlusBtn.setOnClickListener(new PlusClick());
        mMinBtn.setOnClickListener(new MinClick());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart must match the one passed to onPageEnd in onPause
        // for the visit to be timed.
        MobclickAgent.onPageStart("ActivityDetailActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        accessToken = ioUtil.getToken();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivityDetailActivity");
        MobclickAgent.onPause(this);
    }

    private void refreshCount() {
        // Pattern "###0.00" always prints two decimals, e.g. crowdCount 3 at price 50 gives 150.0,
        // shown as "￥150.00".
        DecimalFormat df = new DecimalFormat("###0.00");

        mCrowdCount.setText(String.valueOf(crowdCount));

        amountPrice = (double) crowdCount * price;
        // With crowdCount at least 1 the total is zero only for a free activity, so the
        // member-only label replaces a price.
        if (amountPrice == 0) {
            mAmountPrice.setText("会员专享");
        } else {
            mAmountPrice.setText("￥" + df.format(amountPrice));
        }

        // Disabling minus at 1 is what keeps MinClick from lowering the headcount to 0.
        if (crowdCount == 1) {
            mMinBtn.setEnabled(false);
        } else {
            mMinBtn.setEnabled(true);
        }
    }

    /**
     * click plus button
     */
    protected class PlusClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reaching the limit leaves crowdCount unchanged and only shows the maximum in a
            // toast.
            if (crowdCount >= maxApplyCount) {
                Toast.makeText(mContext, "本活动最多允许 " + maxApplyCount + " 人报名",
                        Toast.LENGTH_SHORT).show();
            } else {
                mPlusBtn.setEnabled(true);
                crowdCount++;
                refreshCount();
            }
        }
    }

    /**
     * click min button
     */
    protected class MinClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // No bound check here; refreshCount disables this button once the count reaches 1.
            crowdCount--;
            refreshCount();
        }
    }

    /**
     * 判断输入项是否有未填或格式错误
     */
    private boolean ergodicAllEt() {
        // Checks run in order and stop at the first failure, so only one toast appears; as a side
        // effect the four inputs are copied into name, phone, email and comments for ConfirmClick.
        boolean flag = true;

        name = mEtApplyName.getText().toString();
        phone = mEtApplyPhone.getText().toString();
        email = mEtApplyEmail.getText().toString();
        comments = mComments.getText().toString();

        if (name.equals("")) {
            flag = false;
            Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
        } else if (phone.equals("")) {
            flag = false;
            Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
        } else if (crowdCount == 0) {
            flag = false;
            Toast.makeText(this, "请选择申请人数", Toast.LENGTH_SHORT).show();
        } else if (!Validator.isEmail(email) & !email.equals("")) {
            flag = false;
            Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
        } else if (!Validator.isMobile(phone)) {
            flag = false;
            Toast.makeText(this, "手机格式不正确", Toast.LENGTH_SHORT).show();
        }

        return flag;
    }

    /**
     * Empty because this screen only issues createApply; the interface still requires these
     * callbacks.
     */
    @Override
    public void getUpdateApplyResult(NormalResponseBean result) {
    }

    @Override
    public void getDeleteApplyResult(NormalResponseBean result) {
    }

    @Override
    public void getApplyByIdResult(UserApplyDetailResponseBean result) {
    }

    @Override
    public void getApplyListResult(UserApplyDetailListResponseBean result) {
    }

    @Override
    public void getCreateApplyResult(ApplyNormalResponseBean result) {
        if (result != null) {
            // 201 means the sign-up was created; any other code shows the server message as the
            // title of a bind-card prompt.
            if (result.getCode() == 201) {
                Toast.makeText(this, "申请成功", Toast.LENGTH_SHORT).show();
                Intent gotoComplete = new Intent();
                // amountPrice is read at callback time: a free sign-up finishes at
                // CompletedActivity, a paid one opens card management in pay mode with type
                // "apply" and the new applyId as itemId.
                if (amountPrice == 0.0) {
                    gotoComplete.setClass(this, CompletedActivity.class);
                    gotoComplete.putExtra("completeType", "报名完成");
                } else {
                    gotoComplete.setClass(this, BankCardManagementActivity.class);
                    gotoComplete.putExtra("isPay", true);
                    gotoComplete.putExtra("type", "apply");
                    gotoComplete.putExtra("itemId", result.getData().getApplyId());
                    gotoComplete.putExtra("isChooseCard", true);
                }
                startActivity(gotoComplete);
                // Finishing removes the form from the back stack, so back from the next screen
                // does not return to it.
                finish();
            } else // 弹出绑卡提示
                gotoBandCard(result.getMessage());
        }

    }

    private void gotoBandCard(String title) {

        // Not cancelable, so only the two buttons close it; the positive one opens the bind-card
        // screen with pickId 0 before dismissing.
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle(title)
                .setIcon(R.mipmap.ic_launcher)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton("去绑卡", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, BandCreditCardActivity.class);
                        intent.putExtra("pickId", 0);
                        intent.putExtra("pickName", "绑卡");
                        startActivity(intent);
                        dialog.cancel();
                    }
                }).setCancelable(false).create();
        alertDialog.show();
    }

    protected class ConfirmClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // ergodicAllEt both validates and fills the fields read below; skipping it would send
            // stale or null values.
            if (ergodicAllEt()) {
                UserActivityApplyRequestBean arb = new UserActivityApplyRequestBean();
                arb.setActivityId(activityId);
                // Gender is always sent as 0 since the form has no gender input.
                arb.setApplyGender(0);
                arb.setApplyName(name);
                arb.setApplyPhone(phone);
                // The total for all applicants, not the unit price.
                arb.setApplyPrice(amountPrice);
                arb.setApplyNumber(crowdCount);
                arb.setApplyRemark(comments);
                arb.setApplyEmail(email);
                mApplyPresenter.createApply(accessToken, arb);
            }
        }
    }
}
