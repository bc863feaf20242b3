/*
 * Runs the first step of password recovery. The user enters a phone number, the server checks that
 * it is registered, a captcha is sent, and a 60-tick countdown disables the send button. The
 * entered captcha is then validated, and on success the number is handed to
 * ForgetPasswordConfirmActivity. When that screen returns RESULT_OK, its result is passed back to
 * this activity's caller before this activity finishes. Of the UserLoginView callbacks, only the
 * captcha, phone-status and validation ones act.
 */
package com.belretra.baijinka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.UserLoginPresenter;
import com.belretra.baijinka.net.response.CaptchaResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.UserLoginView;
import com.belretra.baijinka.util.ActivityManage;
import com.belretra.baijinka.util.IOUtil;
import com.belretra.baijinka.util.Validator;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements UserLoginView{
	/**
	 * Request code for the confirm screen, matched in onActivityResult.
	 */
	private static final int CHANGE_PASSWORD = 1003;

	private RelativeLayout mRlReturn;
	private TextView mTvSendCaptcha;
	private EditText mEtPhone;
	private EditText mEtCaptcha;
	private RelativeLayout mRlNext;
	
	private ActivityManage am;
	
	private Timer timer;
	/**
	 * Bound to the main looper so that timer ticks, which run on the Timer's background thread,
	 * update the button on the UI thread.
	 */
	private Handler handler;
	/**
	 * Ticks left in the countdown; set to 60 when a captcha is sent and decremented on each tick.
	 */
	private int count;
	private SpannableString content;
	
	private Context mContext;
	private IOUtil ioUtil;
	
	private UserLoginPresenter captchaPresenter;
	
	private String phone;//已发送验证码的手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		getExtra();
		initView();
		setListener();
	}
	
	private void getExtra(){
		handler = new Handler(Looper.getMainLooper());

		captchaPresenter = new UserLoginPresenter(this);
		
		am = ActivityManage.getInstance();
		activityManage.addActivity(this);
		ioUtil = IOUtil.getInstance(this);
		mContext = getApplicationContext();
	}
	
	public void initView(){
		mRlReturn = (RelativeLayout) findViewById(R.id.return_forget_password_1_relativelayout);
		mEtPhone = (EditText) findViewById(R.id.forget_phone_input_edittext);
		mEtCaptcha = (EditText) findViewById(R.id.forget_captcha_input_edittext);
		mTvSendCaptcha = (TextView) findViewById(R.id.send_captcha_forget_password_textview);
		mRlNext = (RelativeLayout) findViewById(R.id.forget_password_next_relativelayout);

	}
	
	private void setListener(){
		mRlReturn.setOnClickListener(new ReturnClick());
		mTvSendCaptcha.setOnClickListener(new SendCaptchaClick());
		mRlNext.setOnClickListener(new NextPageClick());
	}
	
	public void startCountDown(){
		count=60;
		mTvSendCaptcha.setClickable(false);
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				handler.post(new Runnable(){
					@Override
					public void run() {
						countDown();
					}
				});
			}
		};
		// A daemon Timer that fires at once and then every 1000 ms; countDown cancels it when
		// count reaches 0.
		timer = new Timer(true);
		timer.schedule(task, 0, 1000);	
	}
	
	private void countDown(){
		// The label shows the value before the decrement. The first tick shows 60 and leaves count
		// at 59, and the tick that shows 1 drops count to 0. That tick cancels the timer and
		// restores the plain, clickable label, so there are 60 ticks in all.
		content = new SpannableString("获取验证码("+Integer.toString(count--)+")");
		content.setSpan(null, 0, content.length(), 0);
		mTvSendCaptcha.setText(content);
		mTvSendCaptcha.setTextColor(getResources().getColor(R.color.white));
		if (count<=0){
			timer.cancel();
			content = new SpannableString("获取验证码");
			content.setSpan(null, 0, content.length(), 0);
			mTvSendCaptcha.setText(content);
			mTvSendCaptcha.setClickable(true);
			mTvSendCaptcha.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	protected class ReturnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	protected class SendCaptchaClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			String phone = mEtPhone.getText().toString();
			// Length is checked before Validator.isMobile, and both failures show the same toast;
			// only a passing number reaches the registration check.
			if(phone.length()!=11){
				Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
			}else if(!Validator.isMobile(phone)){
				Toast.makeText(mContext, "手机号不正确", Toast.LENGTH_SHORT).show();
			}else{
				captchaPresenter.getPhoneStatus(phone);
			}
		}
		
	}

	//点击下一步按钮
	protected class NextPageClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Validates against the phone field saved when the captcha was requested, not the text
			// currently in the input box.
			captchaPresenter.validationCaptcha(phone, mEtCaptcha.getText().toString());
		}
	}
	
	@Override
	public void getRegisterResult(NormalResponseBean result) {

	}

	@Override
	public void getLoginResult(NormalResponseBean result) {

	}

	@Override
	public void getUpdatePasswordResult(NormalResponseBean result) {
		
	} 


	@Override
	public void getCaptchaResult(CaptchaResponseBean captchaResult) {
		if (captchaResult != null && captchaResult.isStatus()){
			Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void getPhoneStatusResult(boolean result) {
		if (!result){
			Toast.makeText(this, "该手机号未注册", Toast.LENGTH_SHORT).show();
		}else{
			// The number is stored only here, after the server confirmed it is registered, and it
			// is later passed on to the confirm screen.
			phone = mEtPhone.getText().toString();
			captchaPresenter.getCaptcha(phone);
			// The countdown starts as soon as the captcha is requested, without waiting for
			// getCaptchaResult.
			startCountDown();
		}
	}

	@Override
	public void getCaptchaValidationResult(boolean result) {
		if (result){
			Intent confirmPassword = new Intent();
			confirmPassword.setClass(mContext, ForgetPasswordConfirmActivity.class);
			// Passes the number the captcha was sent to.
			confirmPassword.putExtra("phone", phone);
			startActivityForResult(confirmPassword, CHANGE_PASSWORD);
		}else{
			Toast.makeText(mContext, "验证码不正确", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful confirm step is forwarded; the data intent carrying phone and password
		// goes to this screen's caller unchanged.
		if(requestCode==CHANGE_PASSWORD&&resultCode==Activity.RESULT_OK){
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
}
