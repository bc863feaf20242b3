/*
 * Runs the registration screen, where the user enters a phone number, requests a captcha, sets a
 * password and an optional invite code, then submits everything through UserLoginPresenter, which
 * reports back through the UserLoginView callbacks implemented here. The send-captcha click
 * validates the phone and asks the presenter whether it is registered. Only an unregistered result
 * starts the 60-second button countdown and requests the captcha. The finish click validates the
 * fields in a fixed order and builds a UserRegisterRequestBean. On a 201 reply, the phone and
 * password go back to the calling activity with RESULT_OK and the screen closes.
 */
package com.belretra.baijinka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.net.presenter.UserLoginPresenter;
import com.belretra.baijinka.net.request.UserRegisterRequestBean;
import com.belretra.baijinka.net.response.CaptchaResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.UserLoginView;
import com.belretra.baijinka.util.DateUtils;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.Validator;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 *
 */
public class RegisiterActivity extends BaseActivity implements UserLoginView {

    private RelativeLayout mRlReturn;
    private RelativeLayout mRlAgreement;
    private EditText mEtPhone;
    private EditText mEtCaptcha;
    private TextView mTvSendCaptcha;
    private EditText mEtPassword;
    private RelativeLayout mRlFinish;

    private ImageView mVAgreement;
    private TextView mTvAgreement;
    private TextView mTvCustomManager;

    private Context mContext;
    private IOUtil ioUtil;

    /**
     * Agreement checkbox state. It starts true to match the "choosed" image set in initView, and
     * the finish click refuses to submit while it is false.
     */
    private boolean isAgree = true;

    /**
     * The Timer ticks on a background thread, so each tick is posted through the main-looper
     * handler before it touches views; count holds the seconds still to display.
     */
    private Timer timer;
    private Handler handler;
    private int count;

    private SpannableString content;

    private UserLoginPresenter registerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regisiter);
        // getExtra creates the handler, presenter and IOUtil that the click handlers use. initView
        // must run before setListener because the listeners are attached to the views it looks up.
        getExtra();
        initView();
        setListener();
    }

    private void getExtra() {
        handler = new Handler(Looper.getMainLooper());
        registerPresenter = new UserLoginPresenter(this);
        // Registers this screen with the activity manager inherited from BaseActivity.
        activityManage.addActivity(this);
        isAgree = true;
        // The application context is used for most toasts in the inner listener classes.
        mContext = getApplicationContext();
        ioUtil = IOUtil.getInstance(this);
    }

    private void initView() {
        mRlReturn = (RelativeLayout) findViewById(R.id.return_register_relativelayout);
        mEtPhone = (EditText) findViewById(R.id.register_phone_input_edittext);
        mEtCaptcha = (EditText) findViewById(R.id.register_captcha_input_edittext);
        mTvSendCaptcha = (TextView) findViewById(R.id.send_captcha_register_textview);
        mEtPassword = (EditText) findViewById(R.id.register_password_input_edittext);
        mRlFinish = (RelativeLayout) findViewById(R.id.register_done_relativelayout);

        mRlAgreement = (RelativeLayout) findViewById(R.id.is_read_agreement_relativelayout);
        mVAgreement = (ImageView) findViewById(R.id.is_read_agreement_view);
        mTvAgreement = (TextView) findViewById(R.id.is_read_agreement_textview);
        mTvCustomManager = (TextView) findViewById(R.id.register_custom_manager_edittext);

        mVAgreement.setImageResource(R.mipmap.choosed);
    }

    private void setListener() {

        mRlReturn.setOnClickListener(new RegisiterReturnClick());

        mTvSendCaptcha.setOnClickListener(new RegisterSendCaptchaClick());

        mRlFinish.setOnClickListener(new RegisiterFinishClick());

        mVAgreement.setOnClickListener(new RegisiterAgreementClick());

        mTvAgreement.setOnClickListener(new AgreementPaperClick());
    }


    // 开始倒计时
    public void startCountDown() {
        // Disabling the button for the countdown keeps a second click from scheduling another
        // timer over this one.
        count = 60;
        mTvSendCaptcha.setClickable(false);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDown();
                    }
                });
            }
        };

        // The daemon timer fires the first tick immediately and then every 1000 ms until countDown
        // cancels it.
        timer = new Timer(true);
        timer.schedule(task, 0, 1000);
    }

    private void countDown() {

        // Post-decrement shows the current value and then lowers it. A tick showing (2) leaves
        // count at 1. The next tick writes (1), drops count to 0, and the block below replaces
        // that label in the same call. The visible sequence therefore runs from (60) to (2), and
        // the plain label returns about 59 seconds after the start.
        content = new SpannableString("获取验证码(" + Integer.toString(count--) + ")");
        content.setSpan(null, 0, content.length(), 0);
        mTvSendCaptcha.setText(content);
        mTvSendCaptcha.setTextColor(getResources().getColor(R.color.white));
        // Cancelling stops further ticks, and restoring clickability lets the user request a new
        // captcha.
        if (count <= 0) {
            timer.cancel();
            content = new SpannableString("获取验证码");
            content.setSpan(null, 0, content.length(), 0);
            mTvSendCaptcha.setText(content);
            mTvSendCaptcha.setClickable(true);
            mTvSendCaptcha.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void getRegisterResult(NormalResponseBean result) {
        if (null != result) {
            // Only code 201 counts as success. Any other code, or a null result, shows the same
            // failure toast.
            if (result.getCode() == 201) {

                Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The entered phone and password are returned to the starting activity as the
                // "phone" and "password" extras.
                intent.putExtra("phone", mEtPhone.getText().toString());
                intent.putExtra("password", mEtPassword.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "注册失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getLoginResult(NormalResponseBean result) {
    }

    @Override
    public void getUpdatePasswordResult(NormalResponseBean result) {

    }

    @Override
    public void getCaptchaResult(CaptchaResponseBean captchaResult) {
        if (captchaResult != null) {
            // A null result or a false status shows nothing, and the countdown that is already
            // running continues.
            if (captchaResult.isStatus()) {
                Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void getPhoneStatusResult(boolean result) {
        // A false result means the number is not registered yet. The countdown starts before the
        // captcha request, so the button is locked while that request is pending.
        if (!result) {
            startCountDown();
            registerPresenter.getCaptcha(mEtPhone.getText().toString());
        } else {
            // A registered number gets only a toast: no countdown and no captcha request.
            Toast.makeText(this, "手机号已注册", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getCaptchaValidationResult(boolean result) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking. This call is paired with the onPageEnd and onPause
        // calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }


    //HeadBar返回按钮
    protected class RegisiterReturnClick implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    protected class AgreementPaperClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Opens the agreement URL from Constants in BandCreditCardActivity, with "用户协议" passed
            // as the pickName extra.
            intent.putExtra("url", Constants.getAgreementUrl());
            intent.putExtra("pickName", "用户协议");
            intent.setClass(mContext, BandCreditCardActivity.class);
            startActivity(intent);
        }
    }

    protected class RegisterSendCaptchaClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String phone = mEtPhone.getText().toString();
            // The phone must be non-empty, exactly 11 characters long, and accepted by
            // Validator.isMobile. The first check that fails shows a toast and stops. A passing
            // number goes to getPhoneStatus, whose answer arrives in getPhoneStatusResult.
            if (phone.equals("")) {
                Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (phone.length() != 11) {
                Toast.makeText(mContext, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!Validator.isMobile(phone)) {
                    Toast.makeText(mContext, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            registerPresenter.getPhoneStatus(phone);
        }
    }

    protected class RegisiterAgreementClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Toggles the agreement flag and swaps the checkbox image to match it.
            if (isAgree) {
                isAgree = false;
                mVAgreement.setImageResource(R.mipmap.unchoose);
            } else {
                isAgree = true;
                mVAgreement.setImageResource(R.mipmap.choosed);
            }
        }
    }


    protected class RegisiterFinishClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String phone = mEtPhone.getText().toString();
            String pws = mEtPassword.getText().toString();
            String captcha = mEtCaptcha.getText().toString();
            ioUtil.getCaptcha();
            String code = mTvCustomManager.getText().toString();

            // Checks run in this order: phone, non-empty captcha, password of at least six
            // characters, agreement, then invite code. The first failure shows a toast and
            // returns. For example, "12345" fails as too short, while "123456" passes.
            if (phone.equals("")) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (phone.length() != 11) {
                Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!Validator.isMobile(phone)) {
                    Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (captcha.equals("")) {
                Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            }

            if (pws.equals("")) {
                Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (pws.length() < 6) {
                Toast.makeText(mContext, "请设置6位以上登录密码", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isAgree) {
                Toast.makeText(mContext, "请勾选同意用户协议", Toast.LENGTH_SHORT).show();
                return;
            }

            // An empty invite code skips this check. Otherwise the string returned by
            // Validator.isCustomManager is compared literally with its error text.
            if (!code.equals("") && Validator.isCustomManager(code).equals("请输入正确的邀请码")) {
                Toast.makeText(mContext, "请输入正确的邀请码", Toast.LENGTH_SHORT).show();
                return;
            }

            UserRegisterRequestBean registerRequest = new UserRegisterRequestBean();
            registerRequest.setPhone(phone);
            registerRequest.setPassword(pws);
            registerRequest.setClientId("");
            registerRequest.setGender(0);
            registerRequest.setHeadPic("");
            registerRequest.setSignature("");
            // The generated user name is "bjzx" followed by the timestamp from
            // DateUtils.getUnixStamp.
            registerRequest.setUserName("bjzx" + DateUtils.getUnixStamp());
            registerRequest.setUserRole(0);
            // The invite code sent is whatever Validator.isCustomManager returns for the entered
            // text, using the same call as the check above.
            registerRequest.setInviteCode(Validator.isCustomManager(code));

            // The captcha travels beside the bean rather than inside it, and the reply arrives in
            // getRegisterResult.
            registerPresenter.register(registerRequest, captcha);

        }

    }
}
