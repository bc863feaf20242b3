/*
 * Handles account actions: registration, password login, login by openId, password change, SMS
 * captcha request and check, and a phone-number status lookup. Each method sends one request
 * through NetRequest to a UrlConstants address and reports back to the UserLoginView given at
 * construction. Replies are parsed with Gson into beans, except the captcha check and phone
 * status, which read one boolean "status" field with org.json. Before any request that carries a
 * password, the password in the caller's bean is replaced by Encryption.md5 of it.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.AccountRequestBean;
import com.belretra.baijinka.net.request.UserRegisterRequestBean;
import com.belretra.baijinka.net.response.CaptchaResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.UserLoginView;
import com.belretra.baijinka.util.Encryption;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginPresenter {

	/**
	 * Set in the constructor; both login overloads report through the same getLoginResult method.
	 */
	private UserLoginView userLoginView;
	
	public UserLoginPresenter(UserLoginView userLoginView) {
		this.userLoginView = userLoginView;
	}

	public void register(UserRegisterRequestBean userInfo, String phoneCaptcha) {
		// The caller's bean is changed in place, so passing the same bean to a second call would
		// run Encryption.md5 over the already replaced value. This must happen before
		// serialisation so the JSON body carries the replaced password.
		userInfo.setPassword(Encryption.md5(userInfo.getPassword()));
		Gson gson = new Gson();
		JSONObject param = null;
		try {
			param = new JSONObject(gson.toJson(userInfo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The phone captcha goes in the URL, while the user data goes in the JSON body.
		NetRequest.PostRequestMethod(UrlConstants.getCreateUserUrl(phoneCaptcha), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type);
				userLoginView.getRegisterResult(response);
			}
			
			@Override
			public void getError(String result) {
				// Failure reaches the view as null, so getRegisterResult has to check for it.
				userLoginView.getRegisterResult(null);
			}
		});
	}
	
	public void login(AccountRequestBean accountRequestBean) {
		Gson gson = new Gson();
		JSONObject param = null;
		// The replacement precedes the toJson call below; swapping the two would send the password
		// as the caller gave it.
		accountRequestBean.setPassword(Encryption.md5(accountRequestBean.getPassword()));
		try {
			param = new JSONObject(gson.toJson(accountRequestBean));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetRequest.PostRequestMethod(UrlConstants.getLoginUrl(), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type); 
				userLoginView.getLoginResult(response);
			}

			@Override
			public void getError(String result) {
				// Password login signals failure with null; the openId overload below does not
				// call the view on error.
				userLoginView.getLoginResult(null);
			}
		});
	}
	
	public void updatePassword (AccountRequestBean accountRequestBean, String phoneCaptcha) {
		accountRequestBean.setPassword(Encryption.md5(accountRequestBean.getPassword()));
		Gson gson = new Gson();
		JSONObject param = null;
		try {
			param = new JSONObject(gson.toJson(accountRequestBean));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// As in register, the captcha goes into the URL and the account bean, with its replaced
		// password, goes into the body.
		NetRequest.PostRequestMethod(UrlConstants.getUpdatePasswordUrl(phoneCaptcha), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type); 
				userLoginView.getUpdatePasswordResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void validationCaptcha(String phone, String phoneCaptcha) {
		NetRequest.GetRequestMethod(UrlConstants.validationCaptchaUrl(phone, phoneCaptcha), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					// getBoolean accepts true or the string "true" (and likewise false); for
					// example {"status":"yes"} or a missing field throws, the trace is printed and
					// the view is never called.
					userLoginView.getCaptchaValidationResult(jo.getBoolean("status"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void getCaptcha(String phone) {
		// The phone number is carried only in the URL, so the POST body is null.
		NetRequest.PostRequestMethod(UrlConstants.getCaptchaUrl(phone), null, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				PLog.e(getClass(), "capture return data = " + result);
				Gson gson = new Gson();
				Type type = new TypeToken<CaptchaResponseBean>(){}.getType();
				CaptchaResponseBean response = gson.fromJson(result, type); 
				userLoginView.getCaptchaResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void getPhoneStatus(String phone) {
		NetRequest.GetRequestMethod(UrlConstants.getPhoneStatusUrl(phone), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				try {
					JSONObject jo = new JSONObject(result);
					// Same parsing as the captcha check: {"status":false} gives false, and
					// anything that cannot be read as a boolean skips the view call.
					userLoginView.getPhoneStatusResult(jo.getBoolean("status"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void login(String openId) {
		// Login by openId sends no body, and a successful reply goes to getLoginResult just like
		// password login.
		NetRequest.PostRequestMethod(UrlConstants.getTokenLoginUrl(openId), null, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type);
				userLoginView.getLoginResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
}
