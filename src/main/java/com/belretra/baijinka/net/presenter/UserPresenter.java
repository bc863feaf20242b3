/*
 * Loads and updates the signed-in user's profile, identified by the access token in each URL. Both
 * methods send one NetRequest call and map the JSON reply with Gson into a response bean for the
 * UserViewImpl given at construction. A failed load reaches the view as null; a failed update does
 * not reach it.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.UserInfoRequestBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserDetailResponseBean;
import com.belretra.baijinka.net.view.UserViewImpl;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter {
	/**
	 * Set once in the constructor and used by both callbacks.
	 */
	private UserViewImpl userView;
	
	public UserPresenter(UserViewImpl userView) {
		this.userView = userView;
	}

	public void getUserDetail(String accessToken) {
		NetRequest.GetRequestMethod(UrlConstants.getUserInfoUrl(accessToken), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserDetailResponseBean>(){}.getType();
				UserDetailResponseBean response = gson.fromJson(result, type);
				userView.getUserDetailResult(response);
			}
			
			@Override
			public void getError(String result) {
				// The view must accept null here as the failure signal for the profile load.
				userView.getUserDetailResult(null);
			}
		});
	}
	
	public void updateUserDetail(String accessToken, UserInfoRequestBean userInfoRequestBean) {
		Gson gson = new Gson();
		JSONObject param = null;
		try {
			// If reparsing the Gson JSON throws, the trace is printed and the PUT below is sent
			// with a null body.
			param = new JSONObject(gson.toJson(userInfoRequestBean));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Profile changes go by PUT to the update URL, with the whole request bean as the body.
		NetRequest.PutRequestMethod(UrlConstants.getUpdateUserUrl(accessToken), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type);
				userView.updateUserDetailResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
}
