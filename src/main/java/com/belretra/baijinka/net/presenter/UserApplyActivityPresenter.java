/*
 * Sends create, update, delete, fetch-by-id and paged-list requests for a user's activity
 * applications, and passes each parsed reply to the view given at construction. Each method builds
 * its URL through UrlConstants from the access token, sends it with NetRequest, and handles the
 * reply in an anonymous ResponseImpl. The getResult callback turns the JSON text into a response
 * bean with Gson and calls the matching view method. Calls are independent; the view is the only
 * shared state.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.request.UserActivityApplyRequestBean;
import com.belretra.baijinka.net.response.ApplyNormalResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailListResponseBean;
import com.belretra.baijinka.net.response.UserApplyDetailResponseBean;
import com.belretra.baijinka.net.view.UserApplyActivityView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplyActivityPresenter {
	
	/**
	 * Set once in the constructor; every successful reply from any method is delivered here.
	 */
	private UserApplyActivityView userApplyActivityView;
	
	public UserApplyActivityPresenter(UserApplyActivityView userApplyActivityView) {
		this.userApplyActivityView = userApplyActivityView;
	}

	public void createApply(String accessToken, UserActivityApplyRequestBean request) {
		Gson gson = new Gson();
		JSONObject param = null;
		// Request beans are serialised by Gson and reparsed into the JSONObject that NetRequest
		// takes; if reparsing throws, the trace is printed and param stays null, and that null is
		// what gets sent.
		try {
			param = new JSONObject(gson.toJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetRequest.PostRequestMethod(UrlConstants.getUserActivityApplyUrl(accessToken), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				PLog.e(getClass(), "apply = " + result);
				Gson gson = new Gson();
				// The anonymous TypeToken subclass records ApplyNormalResponseBean as the type
				// Gson fills from the reply text.
				Type type = new TypeToken<ApplyNormalResponseBean>(){}.getType();
				ApplyNormalResponseBean response = gson.fromJson(result, type);
				userApplyActivityView.getCreateApplyResult(response);
			}

			@Override
			public void getError(String result) {
				
				// On failure only a log line is written; the view is not called.
				PLog.e(getClass(), "apply error= " + result);
			}
		});
	}
	
	public void updateApply(String accessToken, int _id, UserActivityApplyRequestBean request) {
		Gson gson = new Gson();
		JSONObject param = null;
		try {
			param = new JSONObject(gson.toJson(request));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Update, delete and fetch-by-id all use the per-application URL from
		// getUserActivityApplyStatusUrl keyed by _id, and differ only in HTTP method: PUT here,
		// then DELETE, then GET.
		NetRequest.PutRequestMethod(UrlConstants.getUserActivityApplyStatusUrl(accessToken, _id), param, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type);
				userApplyActivityView.getUpdateApplyResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void deleteApply(String accessToken, int _id) {
		// Delete carries no body, so null is passed where the other write calls pass param.
		NetRequest.DeleteRequestMethod(UrlConstants.getUserActivityApplyStatusUrl(accessToken, _id), null, new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<NormalResponseBean>(){}.getType();
				NormalResponseBean response = gson.fromJson(result, type);
				userApplyActivityView.getDeleteApplyResult(response);
			}

			@Override
			public void getError(String result) {
			
			}
		});
	}
	
	public void getApplyById(String accessToken, int _id) {
		NetRequest.GetRequestMethod(UrlConstants.getUserActivityApplyStatusUrl(accessToken, _id), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				Gson gson = new Gson();
				Type type = new TypeToken<UserApplyDetailResponseBean>(){}.getType();
				UserApplyDetailResponseBean response = gson.fromJson(result, type);
				userApplyActivityView.getApplyByIdResult(response);
			}

			@Override
			public void getError(String result) {
				
			}
		});
	}
	
	public void getApplyList(String accessToken, int pageIndex, int pageSize) {
		// pageIndex and pageSize are passed unchanged into the list URL; this presenter applies no
		// paging checks of its own.
		NetRequest.GetRequestMethod(UrlConstants.getAllUserApplyActivityUrl(accessToken, pageIndex, pageSize), new ResponseImpl() {
			@Override
			public void getResult(String result) {
				PLog.e(getClass(), "subscribe=" + result);
				Gson gson = new Gson();
				Type type = new TypeToken<UserApplyDetailListResponseBean>(){}.getType();
				UserApplyDetailListResponseBean response = gson.fromJson(result, type);
				userApplyActivityView.getApplyListResult(response);
			}
			
			@Override
			public void getError(String result) {
				
			}
		});
	}
	
}
