/*
 * Signs a user in with phone and password, either from the form or from credentials handed back by
 * the register and forget-password screens. onCreate must run getExtra before initView, because
 * the remember-password icon depends on the flag read from IOUtil, and initView before
 * setListener, because the listeners attach to the views initView finds. A login click or a
 * returned result calls UserLoginPresenter.login, disables the button and shows the loading
 * dialog. getLoginResult undoes both, and on success stores the token, login status and phone,
 * sends the push client id and closes the screen.
 */
package com.belretra.baijinka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.belretra.baijinka.R;
import com.belretra.baijinka.fragment.LoadingDialogFragment;
import com.belretra.baijinka.net.presenter.GetuiCidPushPresenter;
import com.belretra.baijinka.net.presenter.UserLoginPresenter;
import com.belretra.baijinka.net.request.AccountRequestBean;
import com.belretra.baijinka.net.response.CaptchaResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.PushCidView;
import com.belretra.baijinka.net.view.UserLoginView;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.PLog;
import com.belretra.baijinka.util.Validator;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements UserLoginView, PushCidView {

    private EditText mEtPhone, mEtPassword;
    private RelativeLayout mRlLogin;
    private TextView mTvForgetPassword, mTvRegister;
    private RelativeLayout mRlRememberPassword;
    private ImageView mVRememberPassword;

    private UserLoginPresenter loginPresenter;
    private GetuiCidPushPresenter getuiPresenter;

    private Context mContext;

    private int fromOtherActivity = -1;
    /**
     * Request codes for the register and forget-password screens; onActivityResult does not
     * compare against them, so a RESULT_OK from either screen is handled the same way.
     */
    private int REGISTER_CLICK = 1003;
    private static final int FORGET_PASSWORD = 1004;

    /**
     * Mirrors the stored remember flag; IsRememberClick and getLoginResult write it back to
     * IOUtil.
     */
    private boolean isRememberPassword;

    private IOUtil ioUtil;
    private LoadingDialogFragment mLoadingF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getExtra();
        initView();
        setListener();

    }

    /**
     * 获取前一个界面传递过来的参数
     */
    private void getExtra() {
        // Application context, used by the click listeners for toasts and for building intents.
        mContext = getApplicationContext();

        fromOtherActivity = getIntent().getIntExtra("fromActivity", -1);

        loginPresenter = new UserLoginPresenter(this);
        getuiPresenter = new GetuiCidPushPresenter(this);
        activityManage.addActivity(this);//将当前Activity加入Activity Manage集合里
        ioUtil = IOUtil.getInstance(this);
        // Only the exact stored string "true" sets the flag; any other stored value counts as not
        // remembered.
        if (ioUtil.getIsRemember().equals("true")) {
            isRememberPassword = true;
        } else {
            isRememberPassword = false;
        }

        // Created once and reused: shown on each login attempt, dismissed in getLoginResult.
        mLoadingF = new LoadingDialogFragment();
    }

    private void setListener() {
        mRlLogin.setOnClickListener(new LoginClick());
        mTvForgetPassword.setOnClickListener(new ForgetPasswordClick());
        mTvRegister.setOnClickListener(new RegisterClick());
        mRlRememberPassword.setOnClickListener(new IsRememberClick());

    }

    /**
     * 初始化View
     */
    private void initView() {
        //手机号码输入框
        mEtPhone = (EditText) findViewById(R.id.phone_input_edittext);
        //密码输入框
        mEtPassword = (EditText) findViewById(R.id.password_input_edittext);
        //登录按钮
        mRlLogin = (RelativeLayout) findViewById(R.id.login_btn_relativelayout);
        //忘记密码
        mTvForgetPassword = (TextView) findViewById(R.id.forget_password_textview);

        //注册
        mTvRegister = (TextView) findViewById(R.id.register_textview);

        //记住密码
        mRlRememberPassword = (RelativeLayout) findViewById(R.id.remember_password_relativelayout);
        mVRememberPassword = (ImageView) findViewById(R.id.is_remember_password_view);
        // Relies on getExtra having already set isRememberPassword.
        if (isRememberPassword) {
            mVRememberPassword.setImageResource(R.mipmap.choosed);
        } else {
            mVRememberPassword.setImageResource(R.mipmap.unchoose);
        }
    }

    @Override
    public void getRegisterResult(NormalResponseBean result) {
        // do nothing
    }

    @Override
    public void getLoginResult(NormalResponseBean result) {
        // Runs first for every outcome, so a failed or null result still clears the dialog and
        // lets the button be pressed again.
        mLoadingF.dismiss();
        mRlLogin.setClickable(true);
        PLog.e(getClass(), "result=" + (result != null ? result.getCode() : null));
        // A null result or a null message is treated as a network failure; the message is required
        // because on success it carries the token.
        if (result != null && result.getMessage() != null) {
            if (result.getCode() == 100) {//code等于100，表示登录成功。
                //登录成功将token保存在本地
                ioUtil.saveToken(result.getMessage());
                ioUtil.saveLoginStatus("true");
                // The phone saved here is what onResume later copies back into the phone field.
                ioUtil.savePhone(mEtPhone.getText().toString());
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                //推送
                getuiPresenter.PushCid(PushManager.getInstance().getClientid(this), result.getMessage());
                // Persists the flag again so the stored value matches the checkbox at the moment
                // of a successful login.
                if (isRememberPassword) {
                    //保存状态为“记住密码”。
                    ioUtil.saveIsRemember("true");
                } else {
                    ioUtil.saveIsRemember("false");
                }
                // Closing returns the user to whichever screen started this one.
                finish();
            } else {
                // Any code other than 100 that comes with a non-null message is reported as a
                // wrong phone or password.
                ioUtil.saveLoginStatus("false");
                Toast.makeText(this, "手机号或密码不正确", Toast.LENGTH_SHORT).show();
            }
        } else {
            ioUtil.saveLoginStatus("false");
            Toast.makeText(this, "网络出错咯", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计：进入页面
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Prefills the phone from the last successful login; an empty stored phone leaves the
        // field as it is.
        if (!ioUtil.getPhone().equals("")) {
            mEtPhone.setText(ioUtil.getPhone());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计：退出页面
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void getUpdatePasswordResult(NormalResponseBean result) {
    }

    @Override
    public void getCaptchaResult(CaptchaResponseBean captchaResult) {

    }

    @Override
    public void getPhoneStatusResult(boolean result) {

    }


    @Override
    public void getCaptchaValidationResult(boolean result) {

    }

    @Override
    public void getPushCidResult(NormalResponseBean result) {

    }

    /**
     * Toggles the remember flag, swaps the icon and saves the new value at once; tapping while the
     * flag is true stores "false" and shows the unchosen icon.
     */
    protected class IsRememberClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isRememberPassword) {
                isRememberPassword = false;
                mVRememberPassword.setImageResource(R.mipmap.unchoose);
                ioUtil.saveIsRemember("false");
            } else {
                isRememberPassword = true;
                mVRememberPassword.setImageResource(R.mipmap.choosed);
                ioUtil.saveIsRemember("true");
            }

        }
    }

    /**
     * 注册
     */
    protected class RegisterClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent forgetPasswordIntent = new Intent();
            forgetPasswordIntent.setClass(mContext, RegisiterActivity.class);
            startActivityForResult(forgetPasswordIntent, REGISTER_CLICK);
        }
    }

    /**
     * 忘记密码
     */
    protected class ForgetPasswordClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent forgetPasswordIntent = new Intent();
            forgetPasswordIntent.setClass(mContext, ForgetPasswordActivity.class);
            startActivityForResult(forgetPasswordIntent, FORGET_PASSWORD);
        }
    }

    /**
     * 登录按钮
     */
    protected class LoginClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String phone, password;
            phone = mEtPhone.getText().toString();
            password = mEtPassword.getText().toString();

            // Checks run in order and stop at the first failure: empty phone, phone rejected by
            // Validator.isMobile, empty password, then length. A five-character password gets the
            // too-short toast, while six characters pass through to the request.
            if (phone.equals("")) {
                Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (!Validator.isMobile(phone)) {
                Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
            } else if (password.equals("")) {
                Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
            } else if (password.length() < 6) {
                Toast.makeText(mContext, "密码不能少于6位", Toast.LENGTH_SHORT).show();
            } else {
                AccountRequestBean accountRequestBean = new AccountRequestBean();
                accountRequestBean.setPassword(password);
                accountRequestBean.setPhone(phone);
                // The request is sent before the button is disabled and the dialog shown;
                // getLoginResult reverses both.
                loginPresenter.login(accountRequestBean);

                //开启登录动画
                mRlLogin.setClickable(false);
                mLoadingF.show(getFragmentManager(), "登录中");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Other result codes, such as a cancelled sub-screen, do nothing. On RESULT_OK the phone
        // and password extras from the returned intent go straight into a login, without the
        // form's checks.
        if (resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            String password = data.getStringExtra("password");

            AccountRequestBean accountRequestBean = new AccountRequestBean();
            accountRequestBean.setPassword(password);
            accountRequestBean.setPhone(phone);
            loginPresenter.login(accountRequestBean);

            //开启登录动画
            mRlLogin.setClickable(false);
            mLoadingF.show(getFragmentManager(), "登录中");
        }


    }
}
