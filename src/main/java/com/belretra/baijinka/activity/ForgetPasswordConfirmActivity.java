/*
 * Final step of password recovery. It takes the phone number from the launching intent and the
 * captcha from IOUtil, checks the new password locally, and sends it through UserLoginPresenter.
 * When the server answers with code 202, the phone is saved and the phone and password are
 * returned with RESULT_OK, which the previous screen forwards to its own caller.
 */
package com.belretra.baijinka.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belretra.baijinka.R;
import com.belretra.baijinka.net.presenter.UserLoginPresenter;
import com.belretra.baijinka.net.request.AccountRequestBean;
import com.belretra.baijinka.net.response.CaptchaResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.UserLoginView;
import com.belretra.baijinka.util.IOUtil;
import com.umeng.analytics.MobclickAgent;

public class ForgetPasswordConfirmActivity extends BaseActivity implements UserLoginView{
	private RelativeLayout mRlReturn;
	private EditText mEtPassword;
	private EditText mEtPasswordConfirm;
	private RelativeLayout mRlConfirm;
	
	private Context mContext;
	private IOUtil ioUtil;
	private UserLoginPresenter updatePasswordPresenter;
	
	
	private String phone;
	private String captcha;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_confirm);
		getExtra();
		initView();
		setListener();
	}
	
	private void getExtra(){
		ioUtil = IOUtil.getInstance(this);
		updatePasswordPresenter = new UserLoginPresenter(this);
		mContext = getApplicationContext();
		// The captcha is read once when the screen opens and is sent with the update request, so
		// the user does not type it again here.
		captcha = ioUtil.getCaptcha();
		activityManage.addActivity(this);
		
		// The number chosen in the previous step; it identifies the account in the password update
		// and is saved on success.
		phone = getIntent().getStringExtra("phone");
	}
	
	private void initView(){
		mRlReturn = (RelativeLayout) findViewById(R.id.return_forget_password_2_relativelayout);
		mEtPassword = (EditText) findViewById(R.id.forget_password_input_edittext);
		mEtPasswordConfirm = (EditText) findViewById(R.id.forget_password_confirm_input_edittext);
		mRlConfirm = (RelativeLayout) findViewById(R.id.forget_password_confirm_relativelayout);
	}
	
	private void setListener(){
		mRlReturn.setOnClickListener(new ReturnClick());
		mRlConfirm.setOnClickListener(new ConfirmClick());
	}
	
	protected class ReturnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	protected class ConfirmClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			String password = mEtPassword.getText().toString();//先检查password和 passwordConfirm是否一致
			String passwordConfirm = mEtPasswordConfirm.getText().toString();
			// Checks run in order: empty, shorter than 6 characters, then mismatch with the
			// confirmation. Only the first failing check is shown, and a password of exactly 6
			// characters passes the length check.
			if (password.equals("")){
				Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
			}else if (password.length()<6){
				Toast.makeText(mContext, "请设置6位以上新密码", Toast.LENGTH_SHORT).show();
			}else if(!password.equals(passwordConfirm)){
				Toast.makeText(mContext, "新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
			}else{
				//检查成功，向服务器提交
				AccountRequestBean ab = new AccountRequestBean();
				ab.setPassword(password);
				ab.setPhone(phone);
				Log.e("dev", "update password: phone="+phone);
				updatePasswordPresenter.updatePassword(ab, captcha);
			}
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
		// Only code 202 counts as success; any other code shows the server's message and keeps the
		// screen open.
		if (result.getCode()==202){
			Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
			ioUtil.savePhone(phone);//保存phone
			String password = mEtPassword.getText().toString();//密码放到result里
			Intent intent = new Intent();
			// The phone extra is read back from IOUtil right after saving it, and the password is
			// taken from the input field as it is now.
			intent.putExtra("phone", ioUtil.getPhone());
			intent.putExtra("password", password);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}else{
			Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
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
}
